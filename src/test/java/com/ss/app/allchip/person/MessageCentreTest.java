/*
 * Tests the three tabs of the message centre: notices, private messages, and a feed of comments on
 * the user's own projects. Setup goes straight to the stub server through fixtures, and the centre
 * is reached from the person grid's seventh entry. Each tab loads its list from the server, so
 * tests wait for an adapter or an empty view before reading rows. Rows are built from the adapter,
 * and a reply is checked by reading the last message in the server's store.
 */
package com.ss.app.allchip.person;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.ss.app.AppTestBase;
import com.ss.app.Fixtures;
import com.ss.app.R;
import com.ss.app.allchip.MainALLchipActivity;
import com.ss.app.allchip.home.activity.InitiatorMessageActivity;
import com.ss.app.allchip.home.activity.SendMsgActivity;
import com.ss.app.allchip.person.activity.AllchipPersonActivity;
import com.ss.app.allchip.person.activity.MessageActivity;

/** The message centre: notices, private messages and the "my" feed. */
public class MessageCentreTest extends AppTestBase {

	private MessageActivity messageCentre() {
		MainALLchipActivity main = launch(MainALLchipActivity.class);
		((ViewGroup) main.findViewById(R.id.main_bottombar)).getChildAt(2).performClick();
		idleFor(100);
		AllchipPersonActivity person = (AllchipPersonActivity) main.getLocalActivityManager().getActivity("2");
		GridView grid = person.findViewById(R.id.person_nogv);
		// Grid position 6 opens the message centre.
		grid.performItemClick(grid.getChildAt(6), 6, 6);
		return next(person, MessageActivity.class);
	}

	/** Row i of a list as the list shows it. */
	private static View row(ListView list, int i) {
		// Builds a fresh row from the adapter instead of taking an on-screen child, so the row can
		// be read before the list is laid out.
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * Registers a new account and sets its nick, which the message and feed rows show as their
	 * title.
	 */
	private String user(String nick) {
		String id = fixtures.register(Fixtures.newMobile(), "password1");
		fixtures.ok("setUserDetail", "userid", id, "nick", nick);
		return id;
	}

	@Test
	public void noticesMessagesAndFeedAreListedAndAMessageIsAnswered() {
		String me = fixtures.signIn();
		String wang = user("老王");
		String li = user("小李");
		String cfid = fixtures.publishProject(me, "我的书店", "10");
		// The order of these calls matters: the later message and the later comment must appear
		// first in their lists.
		fixtures.ok("sendMessage", "from_userid", wang, "to_userid", me, "content", "你好");
		fixtures.ok("sendMessage", "from_userid", li, "to_userid", me, "content", "在吗");
		fixtures.ok("comment", "userid", li, "cfid", cfid, "content", "加油");
		fixtures.ok("comment", "userid", wang, "cfid", cfid, "content", "支持");

		MessageActivity centre = messageCentre();
		ListView notices = centre.findViewById(R.id.message_viewpager_listview);
		waitFor(() -> notices.getAdapter() != null);
		View notice = row(notices, 0);
		// Publishing the project created a system notice naming it.
		assertEquals("新项目《我的书店》上线", text(notice, R.id.message_content_tv));
		assertEquals("系统通知", text(notice, R.id.message_title_tv));
		// Notices cannot be replied to.
		assertEquals(View.GONE, notice.findViewById(R.id.btn_return_msg).getVisibility());

		click(centre, R.id.message_text2);
		ListView messages = centre.findViewById(R.id.message_viewpager_listview2);
		waitFor(() -> messages.getAdapter() != null);
		// Both messages are listed, newest first.
		assertEquals(2, messages.getAdapter().getCount());
		View latest = row(messages, 0);
		assertEquals("小李", text(latest, R.id.message_title_tv));
		assertEquals("在吗", text(latest, R.id.message_content_tv));
		assertEquals("你好", text(row(messages, 1), R.id.message_content_tv));

		// The sender's profile, then a reply.
		latest.findViewById(R.id.message_header_img).performClick();
		InitiatorMessageActivity profile = next(centre, InitiatorMessageActivity.class);
		waitFor(() -> ((TextView) profile.findViewById(R.id.initiator_message_name)).getText().toString().equals("小李"));
		// The reply button on the same row opens the send screen; sending an empty text is refused
		// with a toast.
		latest.findViewById(R.id.btn_return_msg).performClick();
		SendMsgActivity reply = next(centre, SendMsgActivity.class);
		click(reply, R.id.tv_send_msg);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.edit_msg)).setText("谢谢关注");
		click(reply, R.id.tv_send_msg);
		waitFor(reply::isFinishing);
		synchronized (server.store) {
			// The reply is the last message in the store and goes from the signed-in user to the
			// sender of the tapped row.
			stubserver.Store.Message sent = server.store.messages.get(server.store.messages.size() - 1);
			assertEquals(me, sent.from_userid);
			assertEquals(li, sent.to_userid);
			assertEquals("谢谢关注", sent.content);
		}

		click(centre, R.id.message_text3);
		ListView feed = centre.findViewById(R.id.message_viewpager_listview3);
		waitFor(() -> feed.getAdapter() != null);
		// The feed holds both comments, newest first, titled with the commenter's nick.
		assertEquals(2, feed.getAdapter().getCount());
		assertEquals("支持", text(row(feed, 0), R.id.message_content_tv));
		assertEquals("老王", text(row(feed, 0), R.id.message_title_tv));
		assertEquals("加油", text(row(feed, 1), R.id.message_content_tv));
	}

	@Test
	public void tabsWithNothingShowTheirEmptyView() {
		fixtures.signIn();
		MessageActivity centre = messageCentre();
		click(centre, R.id.message_text2);
		View empty = centre.findViewById(R.id.message_linearlayout2);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, centre.findViewById(R.id.message_viewpager_listview2).getVisibility());
		click(centre, R.id.message_text3);
		waitFor(() -> centre.findViewById(R.id.message_linearlayout3).getVisibility() == View.VISIBLE);
	}
}
