/*
 * Keeps a local SQLite database named "stampDB", opened through xUtils DbUtils, as a cache for
 * news, organisation, announcement and topic lists. newInstance hands out one shared instance.
 * init must run once with a Context before any other method, because every method goes through the
 * static dbUtils that init sets. Each up method replaces a whole table with the given list, and
 * each fetch method reads that table back. Failures are printed and returned as false or null
 * rather than thrown.
 */
package com.elrelor.StampApp.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.elrelor.StampApp.db.model.ConsuitationMechanism;
import com.elrelor.StampApp.db.model.ConsuitationNews;
import com.elrelor.StampApp.db.model.ConsuitationOfficial;
import com.elrelor.StampApp.db.model.Topic;

import java.util.List;

/**
 * 数据库的操作管理类
 */
public class StampDbManager {

	/**
	 * Created lazily on the first newInstance call and then reused.
	 */
	private static StampDbManager mStampDbManager = null;
	
	/**
	 * Database handle shared by all calls; it stays null until init runs.
	 */
	private static DbUtils dbUtils = null;

	private StampDbManager() {

	}

	/**
	 * Builds the instance on the first call and returns the same one afterwards.
	 */
	public static StampDbManager newInstance() {
		if (mStampDbManager == null) {
			mStampDbManager = new StampDbManager();
		}
		return mStampDbManager;
	}

	public void init(Context context) {
		// Calling init again replaces the handle with a new one for the same database name.
		dbUtils = DbUtils.create(context, "stampDB");
	}

	/**
	 * 更新邮市资讯(创建)
	 */
	public boolean upConsuitationNews(List<ConsuitationNews> list) {
		try {
			// Deleting first means the table afterwards holds exactly the given list, not the old
			// rows plus new ones. The method returns false when either step throws DbException.
			dbUtils.deleteAll(ConsuitationNews.class);
			dbUtils.saveAll(list);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 读取邮市资讯
	 */
	public List<ConsuitationNews> fetchConsuitationNews() {
		List<ConsuitationNews> infos = null;
		try {
			// Returns every stored row, or null when the query throws DbException.
			infos = dbUtils.findAll(Selector.from(ConsuitationNews.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * 更新邮市机构（创建）
	 */
	public boolean upConsuitationMechanism(List<ConsuitationMechanism> list) {
		try {
			dbUtils.deleteAll(ConsuitationMechanism.class);
			dbUtils.saveAll(list);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获得邮市机构的info
	 */
	public List<ConsuitationMechanism> fetchConsuitationMechanism() {
		List<ConsuitationMechanism> infos = null;
		try {
			infos = dbUtils.findAll(Selector.from(ConsuitationMechanism.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * 更新邮市公告（创建）
	 */
	public boolean upConsuitationOfficial(List<ConsuitationOfficial> list) {
		try {
			dbUtils.deleteAll(ConsuitationOfficial.class);
			dbUtils.saveAll(list);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获得邮市公告的info
	 */
	public List<ConsuitationOfficial> fetchConsuitationOfficial() {
		List<ConsuitationOfficial> infos = null;
		try {
			infos = dbUtils.findAll(Selector.from(ConsuitationOfficial.class));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return infos;
	}
	
	/**
	 * 保存话题及话题的评论列表
	 * @param list
	 */
	public boolean upTopicCommentList(List<Topic> list) {
		try {
			dbUtils.deleteAll(Topic.class);
			dbUtils.saveAll(list);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获得话题的评论
	 * @param comment_tid
	 */
	public List<Topic> fetchTopicComment(int comment_tid) {
		List<Topic> infos = null;
		try {
			// Keeps only rows whose comment_tid column equals the argument, sorted by
			// comment_sendtime; the true flag asks xUtils for descending order, so the latest rows
			// come first. Returns null if the query throws.
			infos = dbUtils.findAll(
					Selector.from(Topic.class).where("comment_tid", "=", comment_tid).orderBy("comment_sendtime", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return infos;
	}
	
	/**
	 * 保存评论话题
	 * @param topicComment
	 */
	public boolean saveTopicComment(Topic topicComment) {
		try {
			// Adds one row without clearing the table, unlike upTopicCommentList. Returns false on
			// DbException.
			dbUtils.save(topicComment);
			return true;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

}
