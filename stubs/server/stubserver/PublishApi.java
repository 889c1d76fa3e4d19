/*
 * Stand-in for the app's backend server (the real one cannot be had).
 *
 * PublishApi holds the stand-in server's endpoints of the app's PublishService
 * (API.md §3.3): creating and editing a draft project, its details and reward
 * tiers, and confirming (publishing) it. getProjectSummary, getProjectDetail and
 * getProjectReturn share their routes with HomeApi.
 */
package stubserver;

import java.math.BigDecimal;
import java.util.Map;
import java.util.function.Function;

import stubserver.Json.Reply;
import stubserver.Store.Detail;
import stubserver.Store.Project;
import stubserver.Store.Tier;
import stubserver.Store.User;

import static stubserver.Store.empty;
import static stubserver.Store.nz;

final class PublishApi {

    private static final int MAX_ITEMS = 9;

    private final Store s;

    PublishApi(Store store) {
        this.s = store;
    }

    void register(Map<String, Function<Req, Reply>> r) {
        r.put("releaseProject", this::releaseProject);
        r.put("updateProject", this::updateProject);
        r.put("setProjectDetail", this::setProjectDetail);
        r.put("updateProjectDetail", this::updateProjectDetail);
        r.put("setProjectReturn", this::setProjectReturn);
        r.put("updateProjectReturn", this::updateProjectReturn);
        r.put("setProjectConfirm", this::setProjectConfirm);
    }

    // ---------------------------------------------------------------- project

    /** Checks the text fields of releaseProject / updateProject; null when they are fine. */
    private static String checkProjectFields(String name, String amount, String days, String tradeid,
                                             String summary) {
        if (empty(name)) {
            return "请输入项目名称";
        }
        BigDecimal a = Store.parseMoney(amount);
        if (a == null || a.compareTo(new BigDecimal("500")) < 0) {
            return "筹款金额不能少于500元";
        }
        Integer d = Store.parseWhole(days);
        if (d == null || d < 10 || d > 90) {
            return "筹款天数为10-90天";
        }
        Integer t = Store.parseWhole(tradeid);
        if (t == null || t < 1 || t > 8) {
            return "请选择项目类别";
        }
        if (summary != null && summary.codePointCount(0, summary.length()) > 75) {
            return "项目简介不能超过75字";
        }
        return null;
    }

    private String authFor(String userid, String releaseType) {
        return "1".equals(releaseType) ? s.personAuthStatus(userid) : s.companyAuthStatus(userid);
    }

    private Reply releaseProject(Req req) {
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        String releaseType = nz(req.get("release_type")).trim();
        if (!releaseType.equals("1") && !releaseType.equals("2")) {
            return Json.bad("请选择发起类型");
        }
        if (!"3".equals(authFor(u.userid, releaseType))) {
            return Json.bad("请先完成认证");
        }
        String error = checkProjectFields(req.get("name"), req.get("fundraising_amount"),
                req.get("fundraising_days"), req.get("tradeid"), nz(req.get("summary")));
        if (error != null) {
            return Json.bad(error);
        }
        if (!req.hasFile("cover_img")) {
            return Json.bad("请上传项目封面");
        }
        Project p = new Project();
        p.cfid = s.newCfid();
        p.userid = u.userid;
        p.release_type = releaseType;
        p.name = req.get("name");
        p.fundraising_amount = Store.parseMoney(req.get("fundraising_amount"));
        p.fundraising_days = Store.parseWhole(req.get("fundraising_days"));
        p.tradeid = String.valueOf(Store.parseWhole(req.get("tradeid")));
        p.place = nz(req.get("place"));
        p.summary = nz(req.get("summary"));
        p.cover_img = req.upload("cover_img");
        p.content_img1 = nz(req.upload("content_img1"));
        p.content_img2 = nz(req.upload("content_img2"));
        p.content_img3 = nz(req.upload("content_img3"));
        p.confirmed = false;
        p.updated = Store.now();
        s.projects.put(p.cfid, p);
        return Json.ok("项目保存成功", Json.obj("cfid", p.cfid));
    }

    private Reply updateProject(Req req) {
        Project p = s.project(req.get("cfid"));
        if (p == null) {
            return Json.notFound("项目不存在");
        }
        if (!p.userid.equals(req.get("userid"))) {
            return Json.bad("只能修改自己的项目");
        }
        String name = req.has("name") ? req.get("name") : p.name;
        String amount = req.has("fundraising_amount") ? req.get("fundraising_amount")
                : Store.fmtMoney(p.fundraising_amount);
        String days = req.has("fundraising_days") ? req.get("fundraising_days")
                : String.valueOf(p.fundraising_days);
        String tradeid = req.has("tradeid") ? req.get("tradeid") : p.tradeid;
        String summary = req.has("summary") ? req.get("summary") : p.summary;
        String error = checkProjectFields(name, amount, days, tradeid, summary);
        if (error != null) {
            return Json.bad(error);
        }
        String releaseType = req.has("release_type") ? nz(req.get("release_type")).trim() : p.release_type;
        if (!releaseType.equals("1") && !releaseType.equals("2")) {
            return Json.bad("请选择发起类型");
        }
        p.name = name;
        p.fundraising_amount = Store.parseMoney(amount);
        p.fundraising_days = Store.parseWhole(days);
        p.tradeid = String.valueOf(Store.parseWhole(tradeid));
        p.summary = summary;
        p.release_type = releaseType;
        if (req.has("place")) {
            p.place = req.get("place");
        }
        if (req.hasFile("cover_img")) {
            p.cover_img = req.upload("cover_img");
        }
        if (req.hasFile("content_img1")) {
            p.content_img1 = req.upload("content_img1");
        }
        if (req.hasFile("content_img2")) {
            p.content_img2 = req.upload("content_img2");
        }
        if (req.hasFile("content_img3")) {
            p.content_img3 = req.upload("content_img3");
        }
        p.updated = Store.now();
        return Json.ok("项目修改成功", Json.obj("cfid", p.cfid));
    }

    // ---------------------------------------------------------------- details

    private Reply setProjectDetail(Req req) {
        Project p = s.project(req.get("cfid"));
        if (p == null) {
            return Json.notFound("项目不存在");
        }
        if (p.details.size() >= MAX_ITEMS) {
            return Json.bad("项目详情最多9条");
        }
        if (!req.hasFile("detail_img") || empty(req.get("detail_content"))) {
            return Json.bad("请上传图片并填写说明");
        }
        Detail d = new Detail();
        d.detail_id = s.newDetailId();
        d.detail_content = req.get("detail_content");
        d.content_img = req.upload("detail_img");
        p.details.add(d);
        p.updated = Store.now();
        return Json.ok("保存成功");
    }

    private Reply updateProjectDetail(Req req) {
        Project p = s.project(req.get("cfid"));
        if (p == null) {
            return Json.notFound("项目不存在");
        }
        Detail d = null;
        for (Detail x : p.details) {
            if (x.detail_id.equals(req.get("detail_id"))) {
                d = x;
            }
        }
        if (d == null) {
            return Json.notFound("项目详情不存在");
        }
        if (req.has("detail_content")) {
            d.detail_content = req.get("detail_content");
        }
        if (req.hasFile("detail_img")) {
            d.content_img = req.upload("detail_img");
        }
        p.updated = Store.now();
        return Json.ok("修改成功");
    }

    // ---------------------------------------------------------------- reward tiers

    /**
     * Checks the tier fields and writes them into t; null when they are fine.
     * For a new tier (fresh) every field must be sent; for an update a missing
     * key keeps the tier's value.
     */
    private static String applyTier(Req req, Tier t, boolean fresh) {
        BigDecimal cache = Store.parseMoney(pick(req, "support_cache",
                fresh ? null : Store.fmtMoney(t.support_cache)));
        BigDecimal freight = Store.parseMoney(pick(req, "freight",
                fresh ? null : Store.fmtMoney(t.freight)));
        Integer places = Store.parseWhole(pick(req, "limited_places",
                fresh ? null : String.valueOf(t.limited_places)));
        Integer days = Store.parseWhole(pick(req, "return_days",
                fresh ? null : String.valueOf(t.return_days)));
        String type = nz(pick(req, "return_type", fresh ? null : t.return_type)).trim();
        if (cache == null || cache.signum() <= 0) {
            return "请输入正确的支持金额";
        }
        if (freight == null || freight.signum() < 0) {
            return "请输入正确的运费";
        }
        if (places == null || places < 1) {
            return "请输入正确的名额";
        }
        if (days == null || days < 0) {
            return "请输入正确的回报时间";
        }
        if (!type.equals("1") && !type.equals("2")) {
            return "请选择回报类型";
        }
        t.support_cache = cache;
        t.freight = freight;
        t.limited_places = places;
        t.return_days = days;
        t.return_type = type;
        t.return_content = nz(pick(req, "retrun_content", fresh ? null : t.return_content));
        return null;
    }

    private static String pick(Req req, String key, String old) {
        return req.has(key) ? req.get(key) : old;
    }

    private Reply setProjectReturn(Req req) {
        Project p = s.project(req.get("cfid"));
        if (p == null) {
            return Json.notFound("项目不存在");
        }
        if (p.returns.size() >= MAX_ITEMS) {
            return Json.bad("回报最多9个");
        }
        Tier t = new Tier();
        String error = applyTier(req, t, true);
        if (error != null) {
            return Json.bad(error);
        }
        t.retur_id = s.newTierId();
        t.return_img = nz(req.upload("return_img_url"));
        p.returns.add(t);
        p.updated = Store.now();
        return Json.ok("保存成功");
    }

    private Reply updateProjectReturn(Req req) {
        Project p = s.project(req.get("cfid"));
        if (p == null) {
            return Json.notFound("项目不存在");
        }
        Tier t = null;
        for (Tier x : p.returns) {
            if (x.retur_id.equals(req.get("return_id"))) {
                t = x;
            }
        }
        if (t == null) {
            return Json.notFound("回报不存在");
        }
        Tier copy = new Tier();
        copy.support_cache = t.support_cache;
        copy.freight = t.freight;
        copy.limited_places = t.limited_places;
        copy.return_days = t.return_days;
        copy.return_type = t.return_type;
        copy.return_content = t.return_content;
        String error = applyTier(req, copy, false);
        if (error != null) {
            return Json.bad(error);
        }
        t.support_cache = copy.support_cache;
        t.freight = copy.freight;
        t.limited_places = copy.limited_places;
        t.return_days = copy.return_days;
        t.return_type = copy.return_type;
        t.return_content = copy.return_content;
        if (req.hasFile("return_img_url")) {
            t.return_img = req.upload("return_img_url");
        }
        p.updated = Store.now();
        return Json.ok("修改成功");
    }

    // ---------------------------------------------------------------- confirm

    private Reply setProjectConfirm(Req req) {
        Project p = s.project(req.get("cfid"));
        if (p == null) {
            return Json.notFound("项目不存在");
        }
        if (p.confirmed) {
            return Json.bad("项目已发布");
        }
        if (p.returns.isEmpty()) {
            return Json.bad("请先设置回报");
        }
        p.confirmed = true;
        p.created = Store.now();
        p.updated = p.created;
        s.addNotice("新项目《" + p.name + "》上线");
        return Json.ok("发布成功");
    }
}
