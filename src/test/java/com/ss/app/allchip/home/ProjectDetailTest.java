/*
 * Exercises AllchipKindListDetailActivity on projects built through fixtures. It checks the intro
 * figures, the detail blocks and the comments tab with posting, liking and paging. It also checks
 * collecting and the lover and supporter lists, the video button, the share chooser and the
 * signed-out redirects to LoginActivity. Most tests reach the detail through detail(cfid). The
 * first test instead goes through the home banner, and the video test edits the store under its
 * lock.
 */
package com.ss.app.allchip.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.ss.app.AppTestBase;
import com.ss.app.Fixtures;
import com.ss.app.LoginActivity;
import com.ss.app.R;
import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.allchip.home.activity.AllchipHomeActivity;
import com.ss.app.allchip.home.activity.AllchipKindListDetailActivity;
import com.ss.app.allchip.home.activity.LoverListActivity;
import com.ss.app.allchip.home.activity.SupporterListActivity;
import com.ss.app.allchip.person.activity.set.AdvertisingVideoActivity;

/** A project's detail screen: intro, details, comments, likes, collecting, supporters, video and share. */
public class ProjectDetailTest extends AppTestBase {

	@Test
	public void aBannerOpensTheIntroDetailsAndComments() {
		String owner = fixtures.register(Fixtures.newMobile(), "password1");
		String cfid = fixtures.publishProject(owner, "详情项目", "10");
		// This adds a second detail block with no image, after the one publishProject already gave
		// the project.
		fixtures.multipart("setProjectDetail", "cfid", cfid, "detail_content", "第二段", "detail_img", null);
		comment(cfid, "评论甲");
		comment(cfid, "评论乙");
		fixtures.signIn();
		MainALLchipActivity main = launch(MainALLchipActivity.class);
		AllchipHomeActivity home = (AllchipHomeActivity) main.getLocalActivityManager().getActivity("0");
		waitFor(() -> home.findViewById(R.id.headviewpager).findViewById(R.id.viewPager1) != null);
		// The pause lets the banner pager attach its pages before child 0 is clicked.
		idleFor(100);
		((ViewPager) home.findViewById(R.id.viewPager1)).getChildAt(0).performClick();
		AllchipKindListDetailActivity detail = next(home, AllchipKindListDetailActivity.class);
		waitFor(() -> "详情项目".equals(text(detail, R.id.header_title)));
		assertEquals("详情项目的简介", text(detail, R.id.detail_jj_summary));
		assertEquals("众筹中", text(detail, R.id.kindlist_detail_tv_status));
		// A fresh project shows 30 days to go and nothing raised against a ￥1000.00 target.
		assertEquals("30天\n距离结束", text(detail, R.id.kindlist_detail_tv_timed));
		assertEquals("￥0.00\n目标金额￥1000.00", text(detail, R.id.kindlist_detail_tv_targeted));
		assertEquals("张三", text(detail, R.id.detail_company));
		assertEquals("已认证", text(detail, R.id.tv_status));
		assertEquals("0人喜欢", text(detail, R.id.tv_lover_number));
		// With no video in the store the play button stays hidden; aProjectsVideoPlays checks the
		// opposite case.
		assertFalse(detail.findViewById(R.id.player_btn).isShown());

		click(detail, R.id.kindlist_radio_info);
		ViewGroup blocks = detail.findViewById(R.id.linear_kindlist_detail_info);
		// There are two blocks, the published detail and the one added above, and each block's
		// child 1 is its text.
		waitFor(() -> blocks.getChildCount() == 2);
		assertEquals("详情项目的详情", ((TextView) ((ViewGroup) blocks.getChildAt(0)).getChildAt(1)).getText().toString());
		assertEquals("第二段", ((TextView) ((ViewGroup) blocks.getChildAt(1)).getChildAt(1)).getText().toString());

		click(detail, R.id.kindlist_radio_pl);
		ListView comments = detail.findViewById(R.id.allchip_activity_pl_lv);
		waitFor(() -> comments.getAdapter() != null);
		assertEquals(2, comments.getAdapter().getCount());
		// Comments are listed newest first.
		assertEquals("评论乙", text(row(comments, 0), R.id.pl_tv_content));
		assertEquals("评论甲", text(row(comments, 1), R.id.pl_tv_content));
		assertTrue(detail.findViewById(R.id.pl_edit).isShown());
	}

	@Test
	public void aCommentIsPostedLikedUnlikedAndMoreAreLoaded() {
		String cfid = project("评论项目");
		for (int i = 1; i <= 11; i++) {
			comment(cfid, "评论" + i);
		}
		fixtures.signIn();
		AllchipKindListDetailActivity detail = detail(cfid);
		click(detail, R.id.kindlist_radio_pl);
		ListView comments = detail.findViewById(R.id.allchip_activity_pl_lv);
		waitFor(() -> comments.getAdapter() != null);
		// There are 11 comments on the server, but only the first 10 load.
		assertEquals(10, comments.getAdapter().getCount());

		click(detail, R.id.pl_send_btn);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.pl_edit)).setText("我的评论");
		click(detail, R.id.pl_send_btn);
		// The posted comment goes to the top and the input is cleared, which pushes 评论11 to row 1.
		waitFor(() -> "我的评论".equals(text(row(comments, 0), R.id.pl_tv_content)));
		assertEquals("", text(detail, R.id.pl_edit));
		assertEquals("评论11", text(row(comments, 1), R.id.pl_tv_content));

		row(comments, 1).findViewById(R.id.linear_zan).performClick();
		// The like count text starts with a space, and a second tap on the same row removes the
		// like.
		waitFor(() -> " 赞 1".equals(text(row(comments, 1), R.id.zan_count)));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertTrue(row(comments, 1).findViewById(R.id.kindlist_img_sel).isSelected());
		row(comments, 1).findViewById(R.id.linear_zan).performClick();
		waitFor(() -> " 赞 0".equals(text(row(comments, 1), R.id.zan_count)));
		assertEquals("已取消点赞", ShadowToast.getTextOfLatestToast());
		assertFalse(row(comments, 1).findViewById(R.id.kindlist_img_sel).isSelected());

		idleFor(100);
		// The list scrolls at most 30 steps of 100 px until its last row is on screen, so the
		// upward drag that follows starts from the end.
		for (int i = 0; i < 30 && comments.getLastVisiblePosition() < comments.getCount() - 1; i++) {
			comments.scrollListBy(100);
			idleFor(20);
		}
		drag(detail.findViewById(R.id.refresh_view), 100, 200, 0, -400);
		idleFor(200);
		// The server now holds 12 comments: 11 plus the posted one. The loaded 11 plus 评论1 gives
		// 12, and the check after idling makes sure no duplicates arrive.
		waitFor(() -> comments.getCount() == 12);
		idleFor(100);
		assertEquals("评论1", text(row(comments, 11), R.id.pl_tv_content));
		assertEquals(12, comments.getCount());
	}

	@Test
	public void collectingChangesTheLoversAndTheSupportersAreListed() {
		String cfid = project("收藏项目");
		String other = fixtures.register(Fixtures.newMobile(), "password1");
		// Another user collects first, so the count starts at 1 and the signed-in user's collect
		// raises it to 2.
		fixtures.ok("collectProject", "userid", other, "cfid", cfid, "status", "1");
		fixtures.paidSupport(cfid);
		String last = fixtures.paidSupport(cfid);
		fixtures.signIn();
		AllchipKindListDetailActivity detail = detail(cfid);
		assertEquals("1人喜欢", text(detail, R.id.tv_lover_number));
		assertEquals("2人支持", text(detail, R.id.tv_supporter_number));
		assertFalse(detail.findViewById(R.id.jj_img_iscollet).isSelected());

		click(detail, R.id.jj_img_iscollet);
		waitFor(() -> "2人喜欢".equals(text(detail, R.id.tv_lover_number)));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.findViewById(R.id.jj_img_iscollet).isSelected());

		click(detail, R.id.linear_lover);
		LoverListActivity lovers = next(detail, LoverListActivity.class);
		ListView loverRows = lovers.findViewById(R.id.allchip_activity_kindlist_gv);
		waitFor(() -> loverRows.getAdapter() != null);
		assertEquals(2, loverRows.getAdapter().getCount());
		// The newest collector, the signed-in user, is row 0, and the earlier one is row 1.
		assertEquals(nick(other), text(row(loverRows, 1), R.id.lover_tv_name));

		click(detail, R.id.linear_supporter);
		SupporterListActivity supporters = next(detail, SupporterListActivity.class);
		ListView supporterRows = supporters.findViewById(R.id.allchip_activity_kindlist_gv);
		waitFor(() -> supporterRows.getAdapter() != null);
		assertEquals(2, supporterRows.getAdapter().getCount());
		// The last supporter is listed first, and each paid support shows ￥10.00.
		assertEquals(nick(last), text(row(supporterRows, 0), R.id.supporter_tv_name));
		assertEquals("支持￥10.00", text(row(supporterRows, 1), R.id.supporter_tv_content));

		click(detail, R.id.jj_img_iscollet);
		waitFor(() -> "1人喜欢".equals(text(detail, R.id.tv_lover_number)));
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.findViewById(R.id.jj_img_iscollet).isSelected());
	}

	@Test
	public void aProjectsVideoPlays() {
		String cfid = project("视频项目");
		synchronized (server.store) {
			// Setting a video in the store is what makes the play button appear.
			server.store.projects.get(cfid).video = "http://127.0.0.1/v.mp4";
		}
		AllchipKindListDetailActivity detail = detail(cfid);
		assertTrue(detail.findViewById(R.id.player_btn).isShown());
		click(detail, R.id.player_btn);
		AdvertisingVideoActivity video = next(detail, AdvertisingVideoActivity.class);
		assertEquals("http://127.0.0.1/v.mp4", video.getIntent().getStringExtra("video"));
		assertEquals("项目视频", text(video, R.id.header_title));
		assertFalse(video.isFinishing());
	}

	@Test
	public void theTopBarSharesTheProjectThroughTheSystemShareSheet() {
		AllchipKindListDetailActivity detail = detail(project("分享项目"));
		click(detail, R.id.header_title_right_linear);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("分享项目", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// EXTRA_TEXT is the project name, then a line quoting the summary between # marks, then a
		// fixed page address.
		assertEquals("分享项目\n我在星河APP关注了项目#分享项目的简介#邀你一起...\nhttp://www.sample-host.example/adpage",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void signedOutTheCommentsTabAndCollectingAskForLogin() {
		AllchipKindListDetailActivity detail = detail(project("未登录项目"));
		click(detail, R.id.kindlist_radio_pl);
		next(detail, LoginActivity.class);
		// Signed out, the comments tab starts LoginActivity and the pager stays on page 0.
		assertEquals(0, ((ViewPager) detail.findViewById(R.id.home_kindlist_detail_viewpager)).getCurrentItem());
		click(detail, R.id.jj_img_iscollet);
		next(detail, LoginActivity.class);
		// A collect attempt while signed out leaves the lover count unchanged.
		assertEquals("0人喜欢", text(detail, R.id.tv_lover_number));
	}

	private String project(String name) {
		return fixtures.publishProject(fixtures.register(Fixtures.newMobile(), "password1"), name, "10");
	}

	/** A comment on cfid by a new user. */
	private void comment(String cfid, String content) {
		// A fresh user is registered for each comment, so no two comments share an author.
		fixtures.ok("comment", "userid", fixtures.register(Fixtures.newMobile(), "password1"), "cfid", cfid,
				"content", content);
	}

	/**
	 * Reads the nick from the store while holding its lock.
	 */
	private String nick(String userid) {
		synchronized (server.store) {
			return server.store.users.get(userid).nick;
		}
	}

	private static View row(ListView list, int position) {
		// A null convertView builds a fresh row from the current adapter data, whatever is on
		// screen.
		return list.getAdapter().getView(position, null, list);
	}
}
