#!/usr/bin/env bash
# Unpacks the two apklibs (a zip of src/ and res/) and androidx.test:monitor's AAR that Maven copied into
# target/apklib, then Debian's aapt writes R.java for the app and both libraries and the resource apk that
# Robolectric reads. Of ViewPagerIndicator only CirclePageIndicator and PageIndicator are compiled.
set -e
cd "$(dirname "$0")/.."
lib=target/apklib
for name in pulltorefresh viewpagerindicator monitor; do
  if [ ! -d "$lib/$name" ]; then
    mkdir -p "$lib/$name"
    (cd "$lib/$name" && jar xf "../$name.zip")
  fi
done
find "$lib/viewpagerindicator/src" -name '*.java' ! -name CirclePageIndicator.java ! -name PageIndicator.java -delete
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay \
  --extra-packages com.handmark.pulltorefresh.library:com.viewpagerindicator \
  -M src/main/AndroidManifest.xml -S src/main/res \
  -S "$lib/pulltorefresh/res" -S "$lib/viewpagerindicator/res" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
