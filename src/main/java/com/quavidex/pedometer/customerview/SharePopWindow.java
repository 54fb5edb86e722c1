/*
 * The constructor builds a bottom popup and shows it immediately, so there is no separate show
 * call. The popup holds a grid with one icon per entry of image. Taps are passed unchanged to the
 * caller's OnItemClickListener, which receives the grid position. The *_POSITON constants name
 * those positions, so they must stay in the same order as image.
 */
package com.quavidex.pedometer.customerview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.quavidex.pedometer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SharePopWindow {

    /**
     * The array index becomes the grid position. For example, the third drawable is position 2,
     * which matches WECHAT_POSITON.
     */
    int[] image = {R.drawable.sharefacebook,
            R.drawable.sharetwitter, R.drawable.sharewechat,
            R.drawable.sharewechatfriend, R.drawable.sharesinabo,
            R.drawable.shareqq, R.drawable.shareqqzone};

    public SharePopWindow(Context context, View viewAt, AdapterView.OnItemClickListener listener) {

        PopupWindow pop = new PopupWindow(context);
        View rootview = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.share_pop, null);
        GridView gridview = (GridView) rootview.findViewById(R.id.share);

        // Each row map holds only the drawable id under "ItemImage". SimpleAdapter binds that id
        // to imageView1 in share_item.
        List<HashMap<String, Object>> shareList = new ArrayList<>();
        for (int i = 0; i < image.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("ItemImage", image[i]);
            shareList.add(map);
        }

        SimpleAdapter sa = new SimpleAdapter(context, shareList,
                R.layout.share_item, new String[]{"ItemImage"},
                new int[]{R.id.imageView1});
        gridview.setAdapter(sa);
        gridview.setOnItemClickListener(listener);

        pop.setContentView(rootview);
        // A PopupWindow built from a Context alone gets no size, so this call supplies full width
        // and content height.
        pop.setWindowLayoutMode(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Outside touch plus a background drawable lets a tap outside the grid close the popup.
        // Focusable also lets the back key close it.
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.showAtLocation(viewAt, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Grid positions as reported to the listener; each one equals the index of the matching
     * drawable in image.
     */
    public static final int FACEBOOK_POSITON  = 0;
    public static final int TWITTER_POSITON   = 1;
    public static final int WECHAT_POSITON    = 2;
    public static final int WECHATFRIEND_POSITON = 3;
    public static final int SINABO_POSITON = 4;
    public static final int QQ_POSITON = 5;
    public static final int QQZONE_POSITON = 6;
}
