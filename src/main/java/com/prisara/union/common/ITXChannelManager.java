/*
 * Lazily holds one ITXDefaultChannel and exposes it as an ITXApi through Channel(). The
 * constructor logs the channel's channelInfo once.
 */
package com.prisara.union.common;

/**
 * 持有进程内唯一的联运渠道，首次 getInstance 时创建
 */
public class ITXChannelManager {
	private static ITXChannelManager instance = null;
	private final ITXApi mChannel;

	private ITXChannelManager() {
		mChannel = new ITXDefaultChannel();
		ITXLog.e("当前渠道：" + mChannel.channelInfo);
	}

	public static ITXChannelManager getInstance() {
		if (instance == null) {
			instance = new ITXChannelManager();
		}
		return instance;
	}

	/**
	 * 获取渠道实例
	 */
	public ITXApi Channel() {
		return mChannel;
	}
}
