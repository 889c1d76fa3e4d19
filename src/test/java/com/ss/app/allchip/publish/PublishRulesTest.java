/*
 * Exercises the validation rules and branches of the publish screens against the stub server. Each
 * test signs in through fixtures and sets up server state directly, such as verification reviews,
 * drafts and reward tiers. It then drives the activities with the PublishSteps helpers and checks
 * toasts, started activities and the server's Store. Store reads happen inside synchronized blocks
 * on server.store, because the store is shared with other threads. Order matters: each failing
 * submit is checked through the latest toast before the next field is filled, and server-bound
 * saves are awaited before anything is counted.
 */
package com.ss.app.allchip.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.ss.app.R;
import com.ss.app.allchip.person.activity.ApproveSucceedActivity;
import com.ss.app.allchip.person.activity.CompanyApproveActivity;
import com.ss.app.allchip.publish.activity.AllchipPublishActivity;
import com.ss.app.allchip.publish.activity.ProjectDetailsActivity;
import com.ss.app.allchip.publish.activity.ProjectInfoActivity;
import com.ss.app.allchip.publish.activity.ProjectPublishActivity;
import com.ss.app.allchip.publish.activity.ReturnSettingActivity;

import stubserver.Store;

/** The rules, branches and error paths the publish screens rest on. */
public class PublishRulesTest extends PublishSteps {

	@Test
	public void publishTabFollowsEachVerificationStatus() {
		// The tab is launched on its own here, not through publishTab. An unverified user choosing
		// the company option gets the tips screen, whose button opens CompanyApproveActivity.
		String me = fixtures.signIn();
		ProjectPublishActivity tab = launch(ProjectPublishActivity.class);
		AllchipPublishActivity tips = choose(tab, R.id.project_company_rel, AllchipPublishActivity.class);
		assertEquals("你好，请先通过企业资质认证再进行发布！", text(tips, R.id.publish_tv));
		click(tips, R.id.publish_btn);
		next(tips, CompanyApproveActivity.class);

		// Submits a personal verification with null image parts and no review yet. The person
		// option then opens ApproveSucceedActivity carrying person_auth "1".
		fixtures.multipart("userAuth", "userid", me, "real_name", "张三", "card_id", "110101199003078515",
				"card_img", null, "card_img1", null);
		ApproveSucceedActivity pending = choose(tab, R.id.project_person_rel, ApproveSucceedActivity.class);
		assertEquals("1", pending.getIntent().getStringExtra("person_auth"));

		// Once the review sets status "2", the person option shows the failure tips. Its button
		// raises a toast before opening ApproveSucceedActivity with person_auth "2".
		server.store.review(me, "person", "2");
		tips = choose(tab, R.id.project_person_rel, AllchipPublishActivity.class);
		assertEquals("你好，审核验证失败，请重新个人资质认证再进行发布！", text(tips, R.id.publish_tv));
		assertEquals("现在去查看", text(tips, R.id.publish_btn));
		click(tips, R.id.publish_btn);
		assertEquals("审核失败", ShadowToast.getTextOfLatestToast());
		assertEquals("2", next(tips, ApproveSucceedActivity.class).getIntent().getStringExtra("person_auth"));

		fixtures.multipart("companyAuth", "userid", me, "real_name", "张三", "card_id", "110101199003078515",
				"company_mobile", "13900000000", "company_name", "净水科技有限公司", "company_province", "北京市",
				"company_city", "北京市", "company_address", "中关村大街1号", "businesslicense_img", null,
				"organization_img", null);
		// A company verification reviewed to "3" lets the company option reach basic info. That
		// path passes release_type "2", where the person option passes "1".
		server.store.review(me, "company", "3");
		ProjectInfoActivity info = choose(tab, R.id.project_company_rel, ProjectInfoActivity.class);
		assertEquals("2", info.getIntent().getStringExtra("release_type"));
	}

	@Test
	public void basicInfoRefusesEachMissingOrOutOfRangeFieldAndSendsUpToFourPhotos() {
		String me = fixtures.signIn();
		fixtures.verifyPerson(me);
		// The screen is opened directly with release_type "1", skipping the publish tab.
		ProjectInfoActivity info = open(ProjectInfoActivity.class, "release_type", "1");
		// With every field empty, the first failing check is the photo.
		submit(info, "请选择图片");
		// Alternates the two photo sources so both result paths fill the four slots. A fifth tap
		// on add_image is answered with the limit toast.
		for (int i = 0; i < 4; i++) {
			addPhoto(info, R.id.add_image, i % 2 == 0 ? R.id.camera_btn : R.id.photo_btn);
		}
		click(info, R.id.add_image);
		assertEquals("最多只能传4张图片", ShadowToast.getTextOfLatestToast());
		// Each submit asserts the toast of the first failing check, so this sequence pins the
		// screen's check order. The order is: amount, days, amount again, summary, category,
		// place, fee checkbox.
		type(info, R.id.projectname_edt, "四张图的项目");
		// Before the amount field is typed in, the check reports the 500 minimum. Typing an empty
		// string later reports it empty instead.
		submit(info, "金额不能小于500");
		type(info, R.id.fundraising_amount_edt, "600");
		submit(info, "天数必须在10-90天内");
		type(info, R.id.fundraising_days_edt, "91");
		submit(info, "天数必须在10-90天内");
		// 91 days fails and 10 passes, and 499 fails while 500 passes. Both lower bounds are
		// therefore inclusive.
		type(info, R.id.fundraising_days_edt, "10");
		type(info, R.id.fundraising_amount_edt, "");
		submit(info, "金额不能为空");
		type(info, R.id.fundraising_amount_edt, "499");
		submit(info, "金额不能小于500");
		type(info, R.id.fundraising_amount_edt, "500");
		submit(info, "项目简历不能为空");
		// 76 characters exceed the summary limit; exactly 75 passes on to the category check.
		type(info, R.id.summary_edt, "长".repeat(76));
		submit(info, "项目简历不能多于75字");
		type(info, R.id.summary_edt, "短".repeat(75));
		submit(info, "类别不能为空");
		pickCategory(info, 0);
		submit(info, "项目地点不能为空");
		pickPlace(info);
		submit(info, "请勾选手续费说明");
		((CheckBox) info.findViewById(R.id.projectinfo_checkBox)).setChecked(true);
		click(info, R.id.projectinfo_button);
		// Saving goes through the server, so the test waits for the screen to finish before
		// reading the next started activity.
		waitFor(info::isFinishing);
		String cfid = next(info, ProjectDetailsActivity.class).getIntent().getStringExtra("cfid");
		// Category position 0 is stored as tradeid "1". Each of the four image slots must name an
		// upload the store received.
		synchronized (server.store) {
			Store.Project p = server.store.projects.get(cfid);
			assertEquals("1", p.tradeid);
			for (String slot : new String[] { p.cover_img, p.content_img1, p.content_img2, p.content_img3 }) {
				assertTrue(server.store.uploads.containsKey(slot));
			}
		}
	}

	@Test
	public void rewardsNeedEveryFieldAndAreCheckedByTheServer() {
		// The draft starts with no rewards. The first attempt types every field, including amount
		// 0, but picks no reward type.
		String cfid = draft(fixtures.signIn());
		ReturnSettingActivity rewards = open(ReturnSettingActivity.class, "cfid", cfid, "detail", "100");
		addPhoto(rewards, R.id.upload_image_btn, R.id.camera_btn);
		type(rewards, R.id.support_amount_edt, "0");
		type(rewards, R.id.return_content_edt, "明信片");
		type(rewards, R.id.limited_places_edt, "10");
		type(rewards, R.id.yunfei_edt, "0");
		type(rewards, R.id.return_time_edt, "7");
		// With no type chosen, the all-fields toast appears even though every text field is
		// filled.
		click(rewards, R.id.save_btn);
		assertEquals("各项内容都不能为空", ShadowToast.getTextOfLatestToast());
		// Once a type is chosen, the form reaches the server, which answers amount 0 with the
		// amount toast. The selector stays at option 01 because nothing was saved.
		rewards.findViewById(R.id.return_rbtn2).performClick();
		click(rewards, R.id.save_btn);
		waitFor(() -> "请输入正确的支持金额".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("支持回报选项01", text(rewards, R.id.return_selector_tv));
		// Discarding clears the form and also the type choice. With all fields typed again, saving
		// still hits the all-fields toast, and the store keeps no returns.
		click(rewards, R.id.nosave_btn);
		assertEquals("", text(rewards, R.id.return_content_edt));
		type(rewards, R.id.support_amount_edt, "10");
		type(rewards, R.id.return_content_edt, "明信片");
		type(rewards, R.id.limited_places_edt, "10");
		type(rewards, R.id.yunfei_edt, "0");
		type(rewards, R.id.return_time_edt, "7");
		click(rewards, R.id.save_btn);
		assertEquals("各项内容都不能为空", ShadowToast.getTextOfLatestToast());
		synchronized (server.store) {
			assertTrue(server.store.projects.get(cfid).returns.isEmpty());
		}
	}

	@Test
	public void afterTheLoadedRewardsANewOneNeedsItsOwnType() {
		String cfid = draft(fixtures.signIn());
		// One stored tier of type "2" is loaded when the screen opens. return_rbtn2 becomes
		// checked only after the server answers.
		tier(cfid, "30", "回报一", "2");
		ReturnSettingActivity rewards = open(ReturnSettingActivity.class, "cfid", cfid, "detail", "200");
		RadioButton virtual = rewards.findViewById(R.id.return_rbtn2);
		waitFor(virtual::isChecked);
		// Saving the loaded tier moves the selector to option 02 and clears the radio. The next
		// reward therefore has no type until one is picked.
		click(rewards, R.id.save_btn);
		waitFor(() -> text(rewards, R.id.return_selector_tv).equals("支持回报选项02"));
		assertFalse(virtual.isChecked());
		addPhoto(rewards, R.id.upload_image_btn, R.id.camera_btn);
		type(rewards, R.id.support_amount_edt, "80");
		type(rewards, R.id.return_content_edt, "电子感谢卡");
		type(rewards, R.id.limited_places_edt, "5");
		type(rewards, R.id.yunfei_edt, "0");
		type(rewards, R.id.return_time_edt, "3");
		click(rewards, R.id.save_btn);
		assertEquals("各项内容都不能为空", ShadowToast.getTextOfLatestToast());
		// After choosing the second type, the new reward is appended at index 1 with return_type
		// "2".
		virtual.performClick();
		assertTrue(virtual.isChecked());
		click(rewards, R.id.save_btn);
		waitFor(() -> text(rewards, R.id.return_selector_tv).equals("支持回报选项03"));
		synchronized (server.store) {
			Store.Project p = server.store.projects.get(cfid);
			assertEquals("电子感谢卡", p.returns.get(1).return_content);
			assertEquals("2", p.returns.get(1).return_type);
		}
	}

	@Test
	public void detailsAndRewardsStopAtNine() {
		String cfid = draft(fixtures.signIn());
		// Both screens are open on the same draft, so details and rewards are saved in
		// alternation.
		ProjectDetailsActivity details = open(ProjectDetailsActivity.class, "cfid", cfid, "msg", "100");
		ReturnSettingActivity rewards = open(ReturnSettingActivity.class, "cfid", cfid, "detail", "100");
		for (int i = 1; i <= 9; i++) {
			// saved copies i because the lambda needs an effectively final value. Round i waits
			// until the store holds i details, then i rewards.
			int saved = i;
			type(details, R.id.project_details_edt, "详情" + i);
			addPhoto(details, R.id.project_detailes_btn, R.id.camera_btn);
			click(details, R.id.project_detailes_save_btn);
			waitFor(() -> stored(cfid)[0] == saved);
			reward(rewards, String.valueOf(10 * i), "回报" + i, R.id.return_rbtn1);
			waitFor(() -> stored(cfid)[1] == saved);
		}
		// The tenth detail and tenth reward are refused on the device with limit toasts.
		type(details, R.id.project_details_edt, "详情10");
		addPhoto(details, R.id.project_detailes_btn, R.id.camera_btn);
		click(details, R.id.project_detailes_save_btn);
		assertEquals("最多支持9种项目详情设置", ShadowToast.getTextOfLatestToast());
		reward(rewards, "100", "回报10", R.id.return_rbtn1);
		assertEquals("最多支持9种项目回报设置", ShadowToast.getTextOfLatestToast());
		waitFor(() -> true);
		// Both stored counts stay at nine after the refused tenth entries.
		assertEquals(9, stored(cfid)[0]);
		assertEquals(9, stored(cfid)[1]);
	}
}
