/*
 * Checks the profile screen reached from a project detail or a comment avatar, and a private
 * message sent from it. One user publishes, another signs in and writes through SendMsgActivity.
 * The test then signs in as the publisher and reads the message in MessageActivity. An
 * unregistered userid shows that the profile closes itself.
 */
package com.ss.app.allchip.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.ss.app.AppTestBase;
import com.ss.app.Fixtures;
import com.ss.app.R;
import com.ss.app.allchip.home.activity.AllchipKindListDetailActivity;
import com.ss.app.allchip.home.activity.InitiatorMessageActivity;
import com.ss.app.allchip.home.activity.SendMsgActivity;
import com.ss.app.allchip.person.activity.MessageActivity;

/** The initiator's or a commenter's profile, and a private message sent from it. */
public class InitiatorTest extends AppTestBase {

	@Test
	public void theInitiatorsProfileSendsThemAPrivateMessage() {
		String mobile = Fixtures.newMobile();
		String owner = fixtures.register(mobile, "password1");
		fixtures.publishProject(owner, "发起甲", "10");
		String cfid = fixtures.publishProject(owner, "发起乙", "10");
		// signIn() returns the signed-in user's id, which is used later to look up the expected
		// sender nick.
		String me = fixtures.signIn();
		AllchipKindListDetailActivity detail = detail(cfid);

		click(detail, R.id.rela_initiatorinfo);
		InitiatorMessageActivity profile = next(detail, InitiatorMessageActivity.class);
		waitFor(() -> text(profile, R.id.initiator_message_name).length() > 0);
		// The displayed name is "用户" followed by the characters of mobile from index 7 on.
		assertEquals("用户" + mobile.substring(7), text(profile, R.id.initiator_message_name));
		// The count is 2 because owner published both projects above.
		assertEquals("2\n发起", text(profile, R.id.initiator_message_in));
		assertEquals("0\n喜欢", text(profile, R.id.initiator_message_like));

		click(profile, R.id.initiator_tv_sendmsg);
		SendMsgActivity send = next(profile, SendMsgActivity.class);
		assertEquals("发送私信", text(send, R.id.header_title));
		click(send, R.id.tv_send_msg);
		// Empty content is rejected with a toast, and the screen stays open.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		assertFalse(send.isFinishing());
		((EditText) send.findViewById(R.id.edit_msg)).setText("你好，想了解回报");
		click(send, R.id.tv_send_msg);
		waitFor(send::isFinishing);
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

		// Signing in as the publisher lets the test read the inbox that received the message.
		fixtures.signIn(mobile, "password1");
		MessageActivity centre = launch(MessageActivity.class);
		// message_text2 switches the centre to the list that shows private messages.
		click(centre, R.id.message_text2);
		ListView messages = centre.findViewById(R.id.message_viewpager_listview2);
		waitFor(() -> messages.getAdapter() != null);
		assertEquals(1, messages.getAdapter().getCount());
		View row = messages.getAdapter().getView(0, null, messages);
		// The message row is titled with the sender's nick from the store, not with a mobile
		// number.
		assertEquals(nick(me), text(row, R.id.message_title_tv));
		assertEquals("你好，想了解回报", text(row, R.id.message_content_tv));
	}

	@Test
	public void aCommentersAvatarOpensTheirProfileAndAnUnknownUserClosesIt() {
		// The project owner and the commenter are two separate new users, so the commenter has
		// published nothing.
		String cfid = fixtures.publishProject(fixtures.register(Fixtures.newMobile(), "password1"), "评论人", "10");
		String commenter = fixtures.register(Fixtures.newMobile(), "password1");
		fixtures.ok("comment", "userid", commenter, "cfid", cfid, "content", "支持一下");
		fixtures.signIn();
		AllchipKindListDetailActivity detail = detail(cfid);
		click(detail, R.id.kindlist_radio_pl);
		ListView comments = detail.findViewById(R.id.allchip_activity_pl_lv);
		waitFor(() -> comments.getAdapter() != null);
		comments.getAdapter().getView(0, null, comments).findViewById(R.id.pl_cimg_tx).performClick();
		InitiatorMessageActivity profile = next(detail, InitiatorMessageActivity.class);
		assertEquals(commenter, profile.getIntent().getStringExtra("userid"));
		waitFor(() -> text(profile, R.id.initiator_message_in).length() > 0);
		// The commenter has published nothing, which gives "0\n发起".
		assertEquals("0\n发起", text(profile, R.id.initiator_message_in));

		// No user with this id is in the store, so the profile should show "用户不存在", finish, and
		// never fill the name.
		Intent unknown = new Intent().putExtra("userid", "999999");
		InitiatorMessageActivity none = Robolectric.buildActivity(InitiatorMessageActivity.class, unknown).setup().get();
		waitFor(none::isFinishing);
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(text(none, R.id.initiator_message_name).isEmpty());
	}

	/**
	 * Reads the nick from the store while holding its lock.
	 */
	private String nick(String userid) {
		synchronized (server.store) {
			return server.store.users.get(userid).nick;
		}
	}
}
