package com.ixrilor.dynamicpassword.activity.webview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixrilor.dynamicpassword.R;

import org.a.a.c.a_2;
import org.a.a.c.c_2;

/**
 * Final activity showing webview_main. Every setContentView variant calls injector.a(this) after
 * the super call, once the content view is in place.
 */
public final  class WebViewActivity_ extends BaseWebViewActivity
        implements a_2
{

    private final c_2 injector = new c_2();


    @SuppressWarnings("unchecked")
    public final <T extends View> T a(int id) {
        return (T)findViewById(id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        c_2 state = c_2.a(injector);
        super.onCreate(savedInstanceState);
        c_2.a(state);
		setContentView (R.layout.webview_main);
    }

    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.a(this);
    }

    public final void setContentView(View view) {
        super.setContentView(view);
        injector.a(this);
    }

    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.a(this);
    }


}
