/*
 * Looks up resource ids by type and name in the app's own package at runtime, through
 * Resources.getIdentifier, so SDK code can refer to resources without a compiled R class. Each
 * public method only fixes the resource type. A result of 0 means either that the resource was not
 * found or that BGSession has no application context yet, in which case a stack trace is printed.
 */
package com.bg.sdk.common.helper;

import android.content.Context;

import com.bg.sdk.common.BGSession;

/**
 * SDK 内部统一提供对资源文件的读取
 */
public class BGUIHelper {

    private  static int resID(String resType,String resName){
        Context context = BGSession.getApplicationContext();
        if(context == null){
            new Exception("请初始化SDK").printStackTrace();
            return 0;
        }
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }

    public static int layoutID(String resName){
        return resID("layout",resName);
    }

    public static int drawableID(String resName){
        return resID("drawable", resName);
    }

    public static int rawID(String resName){
        return resID("raw",resName);
    }

    public static int animID(String resName){
        return resID("anim", resName);
    }

    public static int styleID(String resName){
        return resID("style",resName);
    }

    public static int ID(String name){
        return resID("id",name);
    }
}
