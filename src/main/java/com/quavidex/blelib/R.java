package com.quavidex.blelib;

public final class R {

	public static final class drawable {
		public static final int ic_launcher = 0x7f020031;
	}

	public static final class layout {
		public static final int activity_main = 0x7f030005;
	}

	public static final class string {
		public static final int app_name = 0x7f060000;
		public static final int hello_world = 0x7f060001;
		public static final int connect_idle = 0x7f060002;
		public static final int connecting = 0x7f060003;
		public static final int connected = 0x7f060004;
		public static final int connect_timeout = 0x7f060005;
		public static final int disconnecting = 0x7f060006;
		public static final int disconnect_timeout = 0x7f060008;
		public static final int disconnected = 0x7f060007;
		public static final int discoverying = 0x7f060009;
		public static final int discoverysuccess = 0x7f06000a;
		public static final int discoveryfail = 0x7f06000b;
		public static final int communicationsuccess = 0x7f06000c;
		public static final int communicationfail = 0x7f06000d;
		public static final int other = 0x7f06000e;
	}

	public static final class style {
		public static final int AppBaseTheme = 0x7f070000;
		public static final int AppTheme = 0x7f070001;
	}
}
