/*
 * Walks the publish flow end to end against the stub server. It covers the tab host's publish tab
 * and its verification gates, then creating a project with photos, saving details and rewards,
 * confirming, and reopening a draft to edit. Tests seed state through server endpoints such as
 * verifyPerson, draft, tier and setProjectDetail, then drive the screens with PublishSteps
 * helpers. They check both the UI and server.store, read under its lock. Screens pass work along
 * through the intent extras cfid, msg, detail and release_type, and most checks wait for a server
 * reply before asserting.
 */
package com.ss.app.allchip.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.ss.app.R;
import com.ss.app.allchip.person.activity.AptitudeApproveActivity;
import com.ss.app.allchip.person.activity.MyInitiateActivity;
import com.ss.app.allchip.person.activity.PersonApproveActivity;
import com.ss.app.allchip.publish.activity.AllchipPublishActivity;
import com.ss.app.allchip.publish.activity.ProjectDetailsActivity;
import com.ss.app.allchip.publish.activity.ProjectInfoActivity;
import com.ss.app.allchip.publish.activity.ReturnSettingActivity;

import stubserver.Store;

/** Publishing a project: the publish tab, basic info, details, rewards, confirmation and editing a draft. */
public class PublishTest extends PublishSteps {

	@Test
	public void publishTabSendsAnUnverifiedUserToVerificationAndAVerifiedOneToBasicInfo() {
		String me = fixtures.signIn();
		Activity tab = publishTab();
		// The tab's own publish button opens AptitudeApproveActivity without waiting for a status
		// check.
		click(tab, R.id.publish_btn);
		next(tab, AptitudeApproveActivity.class);

		// An unverified person option shows the tips screen, whose button leads to personal
		// verification.
		AllchipPublishActivity tips = choose(tab, R.id.project_person_rel, AllchipPublishActivity.class);
		assertEquals("你好，请先通过个人资质认证再进行发布！", text(tips, R.id.publish_tv));
		click(tips, R.id.publish_btn);
		next(tips, PersonApproveActivity.class);

		fixtures.verifyPerson(me);
		// After verifyPerson, the same option reaches basic info with release_type "1".
		ProjectInfoActivity info = choose(tab, R.id.project_person_rel, ProjectInfoActivity.class);
		assertEquals("1", info.getIntent().getStringExtra("release_type"));
	}

	@Test
	public void basicInfoCreatesTheProjectWithItsPhotosAndOpensItsDetails() throws Exception {
		String me = fixtures.signIn();
		fixtures.verifyPerson(me);
		ProjectInfoActivity info = choose(publishTab(), R.id.project_person_rel, ProjectInfoActivity.class);
		addPhoto(info, R.id.add_image, R.id.camera_btn);
		// One photo from each source makes photo_linearlayout visible.
		addPhoto(info, R.id.add_image, R.id.photo_btn);
		assertEquals(View.VISIBLE, info.findViewById(R.id.photo_linearlayout).getVisibility());
		// Position 2 is the third category, stored as tradeid "3".
		pickCategory(info, 2);
		pickPlace(info);
		type(info, R.id.fundraising_amount_edt, "5000");
		type(info, R.id.fundraising_days_edt, "30");
		type(info, R.id.summary_edt, "为山区学校安装净水设备");
		((CheckBox) info.findViewById(R.id.projectinfo_checkBox)).setChecked(true);
		// Only the name is missing, so its toast is the one raised.
		click(info, R.id.projectinfo_button);
		assertEquals("项目名字不能为空", ShadowToast.getTextOfLatestToast());

		type(info, R.id.projectname_edt, "山区净水计划");
		click(info, R.id.projectinfo_button);
		waitFor(info::isFinishing);
		assertEquals("项目保存成功", ShadowToast.getTextOfLatestToast());
		// After saving, the screen finishes and opens details with the new cfid and msg "100".
		ProjectDetailsActivity details = next(info, ProjectDetailsActivity.class);
		String cfid = details.getIntent().getStringExtra("cfid");
		assertEquals("100", details.getIntent().getStringExtra("msg"));
		synchronized (server.store) {
			Store.Project p = server.store.projects.get(cfid);
			assertEquals("山区净水计划", p.name);
			assertEquals(me, p.userid);
			assertEquals("3", p.tradeid);
			assertEquals(text(info, R.id.place_tv), p.place);
			// A newly created project stays unconfirmed until the rewards screen commits it.
			assertFalse(p.confirmed);
		}
		JSONObject summary = fixtures.ok("getProjectSummary", "cfid", cfid, "userid", me);
		// The summary lists both photos. The bytes served at the first image URL must equal the
		// file at getSDPath()/revoeye/abc.png.
		assertEquals(2, summary.getJSONArray("img_array").length());
		byte[] cover = Files.readAllBytes(new java.io.File(ProjectInfoActivity.getSDPath() + "/revoeye/abc.png").toPath());
		try (InputStream in = new URL(summary.getJSONArray("img_array").getString(0)).openStream()) {
			assertArrayEquals(cover, in.readAllBytes());
		}
	}

	@Test
	public void detailsSavesEntriesWithTheirImagesAndGoesOnToRewards() {
		String cfid = draft(fixtures.signIn());
		ProjectDetailsActivity details = open(ProjectDetailsActivity.class, "cfid", cfid, "msg", "100");
		// Going on to rewards before any detail is saved is refused with a toast.
		click(details, R.id.project_details_come_btn);
		assertEquals("请先保存项目设置", ShadowToast.getTextOfLatestToast());

		type(details, R.id.project_details_edt, "水源检测报告");
		addPhoto(details, R.id.project_detailes_btn, R.id.camera_btn);
		click(details, R.id.project_detailes_save_btn);
		// A successful save advances the label to 02 and clears the text field.
		waitFor(() -> text(details, R.id.project_details_tv).equals("项目详情02"));
		assertEquals("", text(details, R.id.project_details_edt));

		type(details, R.id.project_details_edt, "写错的内容");
		addPhoto(details, R.id.project_detailes_btn, R.id.camera_btn);
		// Discarding drops both text and photo, so saving text alone hits the both-required toast.
		click(details, R.id.project_detailes_nosave_btn);
		assertEquals("", text(details, R.id.project_details_edt));
		type(details, R.id.project_details_edt, "安装计划");
		click(details, R.id.project_detailes_save_btn);
		assertEquals("图片和内容都不能为空", ShadowToast.getTextOfLatestToast());
		addPhoto(details, R.id.project_detailes_btn, R.id.photo_btn);
		click(details, R.id.project_detailes_save_btn);
		waitFor(() -> text(details, R.id.project_details_tv).equals("项目详情03"));

		// After saves, going on finishes details and opens rewards with detail "100".
		click(details, R.id.project_details_come_btn);
		ReturnSettingActivity rewards = next(details, ReturnSettingActivity.class);
		assertEquals("100", rewards.getIntent().getStringExtra("detail"));
		assertTrue(details.isFinishing());
		synchronized (server.store) {
			Store.Project p = server.store.projects.get(cfid);
			// Exactly two details are stored; the discarded entry never reached the server.
			assertEquals(2, p.details.size());
			assertEquals("水源检测报告", p.details.get(0).detail_content);
			assertEquals("安装计划", p.details.get(1).detail_content);
			assertTrue(server.store.uploads.containsKey(p.details.get(1).content_img));
		}
	}

	@Test
	public void rewardsAreSavedAndConfirmingListsTheProjectAsSubmitted() {
		String me = fixtures.signIn();
		String cfid = draft(me);
		ReturnSettingActivity rewards = open(ReturnSettingActivity.class, "cfid", cfid, "detail", "100");
		// Committing with no saved reward is refused with a toast.
		click(rewards, R.id.commit_btn);
		assertEquals("请先保存回报内容", ShadowToast.getTextOfLatestToast());

		reward(rewards, "50", "感谢信一封", R.id.return_rbtn1);
		// Each reward is awaited through the selector label, which moves one option per saved
		// reward.
		waitFor(() -> text(rewards, R.id.return_selector_tv).equals("支持回报选项02"));
		reward(rewards, "200", "净水器一台", R.id.return_rbtn2);
		waitFor(() -> text(rewards, R.id.return_selector_tv).equals("支持回报选项03"));
		click(rewards, R.id.commit_btn);
		// Committing marks the project confirmed, finishes the screen and shows the success toast.
		waitFor(rewards::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		synchronized (server.store) {
			Store.Project p = server.store.projects.get(cfid);
			assertTrue(p.confirmed);
			assertEquals("感谢信一封", p.returns.get(0).return_content);
			assertEquals("1", p.returns.get(0).return_type);
			// The store keeps the amount with two decimals, so 200 reads back as 200.00.
			assertEquals("200.00", p.returns.get(1).support_cache.toPlainString());
			assertEquals("2", p.returns.get(1).return_type);
		}

		MyInitiateActivity mine = launch(MyInitiateActivity.class);
		// The first list on MyInitiateActivity shows the confirmed project as its single row.
		ListView submitted = mine.findViewById(R.id.allchip_activity_kindlist_gv1);
		waitFor(() -> submitted.getAdapter() != null);
		assertEquals(1, submitted.getAdapter().getCount());
		View row = submitted.getAdapter().getView(0, null, submitted);
		assertEquals("净水计划", ((TextView) row.findViewById(R.id.project_name_tv)).getText().toString());
	}

	@Test
	public void editingAnUnsubmittedProjectLoadsAndUpdatesItsInfoDetailsAndRewards() {
		String me = fixtures.signIn();
		String cfid = draft(me);
		// Seeds two details and two tiers of type "1" so the editing screens have stored entries
		// to load.
		fixtures.multipart("setProjectDetail", "cfid", cfid, "detail_content", "详情一", "detail_img", null);
		fixtures.multipart("setProjectDetail", "cfid", cfid, "detail_content", "详情二", "detail_img", null);
		tier(cfid, "30", "回报一", "1");
		tier(cfid, "60", "回报二", "1");

		MyInitiateActivity mine = launch(MyInitiateActivity.class);
		// text3 switches to the third list. The first row's button there opens the draft in basic
		// info.
		click(mine, R.id.text3);
		ListView drafts = mine.findViewById(R.id.allchip_activity_kindlist_gv3);
		waitFor(() -> drafts.getAdapter() != null);
		drafts.getAdapter().getView(0, null, drafts).findViewById(R.id.company_auth_status_btn).performClick();
		ProjectInfoActivity info = next(mine, ProjectInfoActivity.class);
		// The loaded tradeid 3 shows as the third category label. The amount comes back as
		// 1000.00.
		waitFor(() -> text(info, R.id.tradeid_tv).equals("科技"));
		assertEquals("净水计划", text(info, R.id.projectname_edt));
		assertEquals("1000.00", text(info, R.id.fundraising_amount_edt));
		assertEquals("北京市 北京市", text(info, R.id.place_tv));
		assertEquals(View.VISIBLE, info.findViewById(R.id.photo_linearlayout).getVisibility());
		type(info, R.id.projectname_edt, "净水计划（修订）");
		type(info, R.id.fundraising_days_edt, "45");
		((CheckBox) info.findViewById(R.id.projectinfo_checkBox)).setChecked(true);
		// Updating an existing draft raises the modification toast instead of the creation toast.
		click(info, R.id.projectinfo_button);
		waitFor(info::isFinishing);
		assertEquals("项目修改成功", ShadowToast.getTextOfLatestToast());

		ProjectDetailsActivity details = next(info, ProjectDetailsActivity.class);
		// The details screen fills the form with the first stored detail. Each save loads the next
		// one, and after both the label reads 03.
		waitFor(() -> text(details, R.id.project_details_edt).equals("详情一"));
		type(details, R.id.project_details_edt, "详情一（修订）");
		click(details, R.id.project_detailes_save_btn);
		waitFor(() -> text(details, R.id.project_details_edt).equals("详情二"));
		click(details, R.id.project_detailes_save_btn);
		waitFor(() -> text(details, R.id.project_details_tv).equals("项目详情03"));
		click(details, R.id.project_details_come_btn);

		ReturnSettingActivity rewards = next(details, ReturnSettingActivity.class);
		waitFor(() -> text(rewards, R.id.return_content_edt).equals("回报一"));
		// The first reward loads with type 1. Switching it to type 2 and saving updates it in
		// place, and the second is saved unchanged.
		assertTrue(((RadioButton) rewards.findViewById(R.id.return_rbtn1)).isChecked());
		rewards.findViewById(R.id.return_rbtn2).performClick();
		click(rewards, R.id.save_btn);
		waitFor(() -> text(rewards, R.id.return_content_edt).equals("回报二"));
		assertEquals("支持回报选项02", text(rewards, R.id.return_selector_tv));
		click(rewards, R.id.save_btn);
		waitFor(() -> text(rewards, R.id.return_selector_tv).equals("支持回报选项03"));
		synchronized (server.store) {
			Store.Project p = server.store.projects.get(cfid);
			assertEquals("净水计划（修订）", p.name);
			assertEquals(45, p.fundraising_days);
			assertEquals("3", p.tradeid);
			// content_img1 is kept after the edit even though no new photo was picked.
			assertFalse(p.content_img1.isEmpty());
			assertEquals("详情一（修订）", p.details.get(0).detail_content);
			assertEquals("详情二", p.details.get(1).detail_content);
			assertEquals("2", p.returns.get(0).return_type);
			assertEquals("1", p.returns.get(1).return_type);
			// Editing replaced entries rather than adding them, so two rewards remain.
			assertEquals(2, p.returns.size());
		}
	}
}
