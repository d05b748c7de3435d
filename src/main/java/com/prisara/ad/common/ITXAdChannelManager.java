/*
 * Holds one process-wide ad channel. The first getInstance call constructs the manager, which
 * tries to load the third-party channel class by name through reflection. If that yields nothing,
 * it falls back to the default channel. Channel() returns the current channel, and setChannel can
 * replace it afterward.
 */
package com.prisara.ad.common;

import com.prisara.union.common.ITXLog;

public class ITXAdChannelManager {
    /**
     * 廣告渠道实现module的工廠類
     */
    private static ITXAdChannelManager instance = null;
    //渠道對象
    private ITXAdApi mChannel;
    //私有構造函數
    private ITXAdChannelManager() {
        mChannel = getChannel();
        ITXAdLog.e("当前广告渠道：" + mChannel.channelInfo);
    }

    public static ITXAdChannelManager getInstance() {
        if (instance == null) {
            instance = new ITXAdChannelManager();
        }

        return instance;
    }

    /**
     * 获取渠道實例
     * @return
     */
    public ITXAdApi Channel() {
        return mChannel;
    }

    /**
     * 设置渠道
     * @param channel
     */
    public void setChannel(ITXAdApi channel) {
        mChannel = channel;
    }

    /**
     * 获取渠道，未找到第三方渠道时使用默认渠道
     * @return
     */
    private ITXAdApi getChannel() {
        // A null result covers both a missing class and a failed instantiation, and either one
        // selects the default channel.
        ITXAdApi api = findChannelByName("com.prisara.ad.channel.ITXAd3rdChannel");

        if (api == null) {
            api = new ITXAdDefaultChannel();
        }
        return api;
    }

    /**
     * 通过反射实例化channel
     * @param channelName
     * @return
     */
    private ITXAdApi findChannelByName(String channelName) {

        Class<?> channelClazz = null;
        ITXAdApi channel = null;

        try {
            channelClazz = Class.forName(channelName);

            // newInstance needs an accessible no-argument constructor. A loaded class that is not
            // an ITXAdApi throws ClassCastException here, and that exception is not among the ones
            // caught.
            channel = (ITXAdApi) channelClazz.newInstance();

        } catch (ClassNotFoundException e) {
            ITXLog.e("did not find com.prisara.ad.channel.ITXAd3rdChannel, use default channel.");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        // Null unless both loading and construction succeeded.
        return channel;
    }

}
