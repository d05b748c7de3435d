package com.prisara.ad.channel;

import android.app.Activity;
import android.app.Application;

import com.prisara.ad.common.ITXAdDefaultChannel;
import com.prisara.ad.listener.ITXAdListener;
import com.prisara.union.listener.ITXInitListener;

/**
 * 广告三方渠道管理
 */
public class ITXAd3rdChannel extends ITXAdDefaultChannel {

    /**
     * Created only in appInit and used by every other method here, so appInit must run before
     * mainInit, any ad call, removeBannerAd or onDestroy.
     */
    private TopOnChannel mTopOnChannel;

    public ITXAd3rdChannel() {
        //注意这里要改成带上版本号的渠道描述信息
        channelInfo = "TopOn --- ASSDK --- v5.7.54";
    }


    /**
     * 第三方 App 初始化
     *
     * @param application 参数
     */
    @Override
    public void appInit(Application application) {
        super.appInit(application);
        // Built after the base class has finished its own appInit, from the channel text set in
        // the constructor.
        mTopOnChannel = new TopOnChannel(channelInfo);
        mTopOnChannel.appInit(application);
    }

    /**
     * 第三方 主Activity初始化
     *
     * @param activity          主Activity
     * @param screenOrientation 横竖屏
     * @param initListener      初始化结果回调
     */
    @Override
    public void mainInit(final Activity activity, final int screenOrientation, ITXInitListener initListener) {
        // The base class runs its own main init first; the TopOn channel then queues its
        // permission request with the shared init manager.
        super.mainInit(activity, screenOrientation, initListener);
        mTopOnChannel.mainInit(activity, screenOrientation, initListener);
    }

    /**
     * 激励广告渠道处理
     *
     * @param activity 参数
     * @param listener 结果回调
     */
    @Override
    protected void doChReward(final Activity activity, final ITXAdListener listener) {
        mTopOnChannel.doRewardVideo(activity, listener);
    }

    /**
     * 闪屏广告渠道处理
     *
     * @param activity 参数
     * @param listener 结果回调
     */
    @Override
    protected void doChSplash(final Activity activity, final ITXAdListener listener) {
        mTopOnChannel.doSplash(activity, listener);
    }

    /**
     * Banner广告渠道处理
     *
     * @param activity 参数
     * @param listener 结果回调
     */
    @Override
    protected void doChBanner(final Activity activity, final ITXAdListener listener) {
        mTopOnChannel.doBanner(activity, listener);
    }

    /**
     * 插屏广告渠道处理
     *
     * @param activity 参数
     * @param listener 结果回调
     */
    @Override
    protected void doChInter(final Activity activity, final ITXAdListener listener) {
        mTopOnChannel.doInterstitial(activity, listener);
    }


    @Override
    public void removeBannerAd() {
        mTopOnChannel.removeBannerAd();
    }

    /**
     * 内存回收的时，调用SDK销毁资源
     */
    @Override
    public void onDestroy() {
        // The base class is torn down first, then the TopOn banner is destroyed and the other ad
        // objects are released.
        super.onDestroy();
        mTopOnChannel.onDestroy();
    }
}
