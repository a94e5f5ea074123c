/*
 * Keeps the user's channel layout, a Channels pair of top channels and candidates, in line with
 * the server's list, and stores it through GlobPre under one key. filtLocalChannels drops local
 * channels missing from the remote candidates, then adds remote channels that are new after the
 * first top channel, saves the result and returns it. filtNetChannels drops candidates already
 * shown on top. Every comparison goes through List.removeAll, so results depend on Channel's
 * equals.
 */
package com.cytavel.gifttalk.util;

import android.content.Context;

import com.cytavel.gifttalk.bean.Channel;
import com.cytavel.gifttalk.bean.Channels;

import java.util.ArrayList;
import java.util.List;

public class ChannelUtils {

	public static void saveLocalChannelToStream(Context context, Channels channels) {
		GlobPre.getIns(context).saveObjectToStorage("channels", channels);
	}

	public static Channels getLocalChannelFromStream(Context context) {
		return GlobPre.getIns(context).loadObjectFromStorage("channels", Channels.class);
	}

	/**
	 * 维护本地的
	 *	1、新增的频道
	 *	2、过期的频道
	 *
	 *	@param context
	 *	@param topChannels
	 *		本地的频道
	 *	@param remoteChannels
	 *		云端的频道
	 */
	@Deprecated
	public static void arrangeLocalChannels(
			Context context,
			Channels topChannels,
			Channels remoteChannels) {

		// Edits the lists returned by topChannels in place before saving them. New channels go in
		// at index 1, so the top list must hold at least one channel or addAll throws
		// IndexOutOfBoundsException.
		List<Channel> topChannelList = topChannels.getChannels();
		List<Channel> candidateChannelList = topChannels.getCandidates();

		// 找出新增的，加到本地
		Channels newChannels = getNewChannels(topChannels, remoteChannels);
		topChannelList.addAll(1, newChannels.getChannels());
		candidateChannelList.addAll(newChannels.getCandidates());

		// 去除过期的
		List<Channel> toRemovedChannels = getExpireChannels(topChannels, remoteChannels);
		topChannelList.removeAll(toRemovedChannels);
		candidateChannelList.removeAll(toRemovedChannels);

		saveLocalChannelToStream(context, topChannels);
	}

	/**
	 * 过滤频道列表，
	 * 1、过滤掉本地有，远程却没有的；
	 * 2、增加远程有，本地没有的。
	 */
	public static Channels filtLocalChannels(
			Context context,
			Channels topChannels,
			Channels netChannels) {
		// The Channels constructor copies the lists, so the edits below leave topChannels and
		// netChannels as they are.
		Channels filtedChannels = new Channels(topChannels.getChannels(), topChannels.getCandidates());
		Channels filter = new Channels(netChannels.getChannels(), netChannels.getCandidates());

		// Worked example: local top [A,B] with candidates [C]; remote top [A,D] with candidates
		// [A,B,D,E]. C is not a remote candidate, so it is expired. D and E are new; D is in the
		// remote top list, so it goes on top, and E becomes a candidate. The result is top
		// [A,D,B], candidates [E].
		List<Channel> topChannelList = filtedChannels.getChannels();
		List<Channel> candidateChannelList = filtedChannels.getCandidates();

		// 去除过期的
		List<Channel> toRemovedChannels = filtExpireChannels(filtedChannels, filter);
		// Expired channels are removed from both lists, since a channel may sit in either one.
		topChannelList.removeAll(toRemovedChannels);
		candidateChannelList.removeAll(toRemovedChannels);

		// 增加新增的
		Channels newChannels = filtNewChannels(filtedChannels, filter);
		// Inserted at index 1, so the first channel keeps its position; at index 0 if the top list
		// is empty after removals.
		topChannelList.addAll(Math.min(1, topChannelList.size()), newChannels.getChannels());
		candidateChannelList.addAll(newChannels.getCandidates());
		filtedChannels = new Channels(topChannelList, candidateChannelList);

		saveLocalChannelToStream(context, filtedChannels);

		return filtedChannels;
	}

	/**
	 * 过滤频道
	 */
	public static Channels filtNetChannels(Channels netChannels) {
		// Copies both lists, so netChannels itself is unchanged. For example, top [A,B] with
		// candidates [A,B,C] leaves candidates [C].
		List<Channel> topChannelList = new ArrayList<Channel>(netChannels.getChannels());
		List<Channel> candidateChannelList = new ArrayList<Channel>(netChannels.getCandidates());
		candidateChannelList.removeAll(topChannelList);
		return new Channels(topChannelList, candidateChannelList);
	}

	/**
	 * 过滤频道列表，增加远程有，本地没有的。
	 */
	private static Channels filtNewChannels(Channels topChannels, Channels remoteChannels) {

		ArrayList<Channel> localChannels = new ArrayList<Channel>(topChannels.getChannels());
		localChannels.addAll(topChannels.getCandidates());

		// Remote candidates are treated as the full remote set.
		List<Channel> remoteAllChannels = remoteChannels.getCandidates();

		// This removeAll changes remoteChannels' candidate list in place, not a copy.
		remoteAllChannels.removeAll(localChannels);
		List<Channel> newTopChannelList = new ArrayList<Channel>(remoteAllChannels);
		List<Channel> newCandidateChannelList = new ArrayList<Channel>(remoteAllChannels);

		newCandidateChannelList.removeAll(remoteChannels.getChannels());
		// A new channel that is also in the remote top list stays in the new top list, and the
		// rest become new candidates.
		newTopChannelList.removeAll(newCandidateChannelList);

		return new Channels(newTopChannelList, newCandidateChannelList);
	}

	/**
	 * 过滤频道列表，过滤掉本地有，远程却没有的
	 */
	private static List<Channel> filtExpireChannels(Channels topChannels, Channels remoteChannels) {
		ArrayList<Channel> localChannels = new ArrayList<Channel>(topChannels.getChannels());
		localChannels.addAll(topChannels.getCandidates());

		// A local channel is expired when it is absent from the remote candidates, whatever the
		// remote top list holds.
		ArrayList<Channel> remoteAllChannels = new ArrayList<Channel>(remoteChannels.getCandidates());

		localChannels.removeAll(remoteAllChannels);

		return localChannels;
	}

	/**
	 * 取新增的频道们
	 *	@param topChannels
	 *		本地的频道
	 *	@param remoteChannels
	 *		云端的频道
	 *	@return 新增的频道
	 */
	@Deprecated
	private static Channels getNewChannels(Channels topChannels, Channels remoteChannels) {
		ArrayList<Channel> localChannels = new ArrayList<Channel>(topChannels.getChannels());
		localChannels.addAll(topChannels.getCandidates());

		// Here the remote set is top plus candidates. A new channel goes on top when it is not a
		// remote candidate, and into candidates when it is not a remote top channel.
		ArrayList<Channel> remoteAllChannels = new ArrayList<Channel>(remoteChannels.getChannels());
		remoteAllChannels.addAll(remoteChannels.getCandidates());

		remoteAllChannels.removeAll(localChannels);
		List<Channel> newTopChannelList = new ArrayList<Channel>(remoteAllChannels);
		List<Channel> newCandidateChannelList = new ArrayList<Channel>(remoteAllChannels);

		newTopChannelList.removeAll(remoteChannels.getCandidates());
		newCandidateChannelList.removeAll(remoteChannels.getChannels());

		return new Channels(newTopChannelList, newCandidateChannelList);
	}
	
	/**
	 * 取过期的频道们
	 *	@param topChannels
	 *		本地的频道
	 *	@param remoteChannels
	 *		云端的频道
	 *	@return 过期的频道
	 */
	@Deprecated
	private static List<Channel> getExpireChannels(Channels topChannels, Channels remoteChannels) {
		ArrayList<Channel> localChannels = new ArrayList<Channel>(topChannels.getChannels());
		localChannels.addAll(topChannels.getCandidates());

		ArrayList<Channel> remoteAllChannels = new ArrayList<Channel>(remoteChannels.getChannels());
		remoteAllChannels.addAll(remoteChannels.getCandidates());

		// Expired means present locally but in neither remote list.
		localChannels.removeAll(remoteAllChannels);
		
		return localChannels;
	}
	
}
