/*
 * Stand-in for the app's backend server (the real one cannot be had).
 *
 * HomeApi holds the stand-in server's endpoints of the app's AllchipHomeService
 * (API.md §3.1: trades, home, project lists and details, comments, collections,
 * support orders) and of the missing SService (§3.4: login, reg, getUmengID).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import stubserver.Json.Reply;
import stubserver.Store.Address;
import stubserver.Store.Collection;
import stubserver.Store.Comment;
import stubserver.Store.Detail;
import stubserver.Store.Order;
import stubserver.Store.Project;
import stubserver.Store.Tier;
import stubserver.Store.Trade;
import stubserver.Store.User;

import static stubserver.Store.empty;
import static stubserver.Store.fmtMoney;
import static stubserver.Store.fmtTime;
import static stubserver.Store.isMobile;
import static stubserver.Store.nz;

final class HomeApi {

    private final Store s;

    HomeApi(Store store) {
        this.s = store;
    }

    void register(Map<String, Function<Req, Reply>> r) {
        r.put("trade", this::trade);
        r.put("getHome", this::getHome);
        r.put("getAd", this::getAd);
        r.put("getMaxSupportProject", this::getMaxSupportProject);
        r.put("getCollecter", this::getCollecter);
        r.put("getSupporter", this::getSupporter);
        r.put("getProjectList", this::getProjectList);
        r.put("search", this::search);
        r.put("getProject", this::getProject);
        r.put("getProjectSummary", this::getProjectSummary);
        r.put("getComment", this::getComment);
        r.put("getProjectReturn", this::getProjectReturn);
        r.put("getProjectDetail", this::getProjectDetail);
        r.put("comment", this::comment);
        r.put("sendMessage", this::sendMessage);
        r.put("collectProject", this::collectProject);
        r.put("supportComment", this::supportComment);
        r.put("getUserDetail", this::getUserDetail);
        r.put("supportProject", this::supportProject);
        r.put("getVideo", this::getVideo);
        r.put("login", this::login);
        r.put("reg", this::reg);
        r.put("getUmengID", this::getUmengID);
    }

    // ---------------------------------------------------------------- helpers

    static int page(Req req) {
        Integer p = Store.parseWhole(req.get("page"));
        return p == null || p < 1 ? 1 : p;
    }

    static int limit(Req req) {
        Integer l = Store.parseWhole(req.get("limit"));
        return l == null || l < 1 ? 10 : l;
    }

    /** The rows of one 1-based page. */
    static <T> List<T> pageOf(List<T> all, int page, int limit) {
        long from = (long) (page - 1) * limit;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + limit)));
    }

    private List<Object> prows(List<Project> projects, Req req) {
        List<Object> list = Json.list();
        for (Project p : projects) {
            list.add(s.prow(p, req));
        }
        return list;
    }

    /** Most paid orders first, ties newest first. */
    private Comparator<Project> bySupport() {
        return Comparator.comparingInt((Project p) -> -s.support(p)).thenComparing(Store.NEWEST);
    }

    // ---------------------------------------------------------------- home

    private Reply trade(Req req) {
        List<Object> list = Json.list();
        for (Trade t : s.trades) {
            list.add(Json.obj("tradeid", t.tradeid, "trade_name", t.trade_name));
        }
        return Json.ok("获取成功", list);
    }

    private List<Project> featured() {
        List<Project> list = s.publicProjects();
        list.sort(bySupport());
        return list.size() > 10 ? new ArrayList<>(list.subList(0, 10)) : list;
    }

    private Reply getHome(Req req) {
        List<Object> trades = Json.list();
        for (Trade t : s.trades) {
            trades.add(Json.obj("tradeid", t.tradeid, "trade_name", t.trade_name));
        }
        return Json.ok("获取成功", Json.obj(
                "ad_data", s.banner(req),
                "trade_data", trades,
                "project_data", prows(featured(), req)));
    }

    private Reply getAd(Req req) {
        return Json.ok("获取成功", s.banner(req));
    }

    private Reply getMaxSupportProject(Req req) {
        List<Project> list = s.publicProjects();
        if (list.isEmpty()) {
            return Json.notFound("暂无项目");
        }
        list.sort(bySupport());
        return Json.ok("获取成功", Json.obj("cfid", list.get(0).cfid));
    }

    private Reply getCollecter(Req req) {
        String cfid = nz(req.get("cfid"));
        List<Object> list = Json.list();
        for (int i = s.collections.size() - 1; i >= 0; i--) {
            Collection c = s.collections.get(i);
            User u = s.user(c.userid);
            if (c.cfid.equals(cfid) && u != null) {
                list.add(Json.obj("userid", u.userid, "nick", u.nick, "head_img", req.url(u.head_img)));
            }
        }
        return Json.ok("获取成功", list);
    }

    private Reply getSupporter(Req req) {
        Project p = s.project(req.get("cfid"));
        List<Object> list = Json.list();
        if (p != null) {
            List<Order> paid = s.paidOrders(p);
            paid.sort(PersonApi.NEWEST_PAID);
            for (Order o : paid) {
                User u = s.user(o.userid);
                list.add(Json.obj(
                        "userid", o.userid,
                        "nick", u == null ? "" : u.nick,
                        "head_img", u == null ? "" : req.url(u.head_img),
                        "support_cache", fmtMoney(o.support_cache)));
            }
        }
        return Json.ok("获取成功", list);
    }

    private Reply getProjectList(Req req) {
        String tradeid = nz(req.get("tradeid")).trim();
        Integer status = Store.parseWhole(req.get("status"));
        String sort = nz(req.get("sort")).trim();
        List<Project> list = new ArrayList<>();
        for (Project p : s.publicProjects()) {
            if (!tradeid.isEmpty() && !tradeid.equals("0") && !tradeid.equals(p.tradeid)) {
                continue;
            }
            if (status != null && status >= 1 && status <= 3 && s.statusCode(p) != status) {
                continue;
            }
            list.add(p);
        }
        switch (sort) {
            case "2":
                list.sort(bySupport());
                break;
            case "3":
                list.sort(Comparator.comparingInt((Project p) -> -s.love(p)).thenComparing(Store.NEWEST));
                break;
            case "4":
                list.sort(Comparator.comparing((Project p) -> p.updated).reversed().thenComparing(Store.NEWEST));
                break;
            default:
                break;   // newest first already
        }
        return Json.ok("获取成功", prows(pageOf(list, page(req), limit(req)), req));
    }

    private Reply search(Req req) {
        String content = nz(req.get("content")).toLowerCase(Locale.ROOT);
        List<Project> list = new ArrayList<>();
        for (Project p : s.publicProjects()) {
            if (p.name.toLowerCase(Locale.ROOT).contains(content)
                    || p.summary.toLowerCase(Locale.ROOT).contains(content)) {
                list.add(p);
            }
        }
        return Json.ok("获取成功", prows(pageOf(list, page(req), limit(req)), req));
    }

    private Reply getProject(Req req) {
        String type = nz(req.get("project_type")).trim();
        List<Project> list;
        switch (type) {
            case "1":
                list = new ArrayList<>();
                for (Project p : s.publicProjects()) {
                    if (!s.ended(p)) {
                        list.add(p);
                    }
                }
                list.sort(Comparator.comparing((Project p) -> s.endTime(p)).thenComparing(Store.NEWEST));
                break;
            case "2":
                list = s.publicProjects();
                break;
            case "3":
                list = featured();
                break;
            default:
                list = new ArrayList<>();
        }
        if (list.isEmpty()) {
            return Json.notFound("暂无项目");
        }
        return Json.ok("获取成功", prows(list, req));
    }

    // ---------------------------------------------------------------- project detail

    private Reply getProjectSummary(Req req) {
        Project p = s.project(req.get("cfid"));
        if (p == null) {
            return Json.notFound("项目不存在");
        }
        User owner = s.user(p.userid);
        List<Object> imgs = Json.list();
        for (String img : new String[] {p.cover_img, p.content_img1, p.content_img2, p.content_img3}) {
            if (!img.isEmpty()) {
                imgs.add(req.url(img));
            }
        }
        String authStatus = "";
        String authName = "";
        if ("1".equals(p.release_type)) {
            Store.PersonAuth a = s.personAuths.get(p.userid);
            if (a != null) {
                authStatus = a.person_auth_status;
                authName = nz(a.real_name);
            }
        } else {
            Store.CompanyAuth a = s.companyAuths.get(p.userid);
            if (a != null) {
                authStatus = a.company_auth_status;
                authName = nz(a.company_name);
            }
        }
        String userid = nz(req.get("userid"));
        return Json.ok("获取成功", Json.obj(
                "video", p.video,
                "head_img_url", owner == null ? "" : req.url(owner.head_img),
                "cover_img_url", req.url(p.cover_img),
                "name", p.name,
                "summary", p.summary,
                "amount_now", fmtMoney(s.amountNow(p)),
                "love", String.valueOf(s.love(p)),
                "support", String.valueOf(s.support(p)),
                "fundraisingAmount", fmtMoney(p.fundraising_amount),
                "fundraising_days", String.valueOf(p.fundraising_days),
                "is_collected", s.isCollected(userid, p.cfid) ? "1" : "0",
                "tradeid", p.tradeid,
                "place", p.place,
                "img_array", imgs,
                "userid", p.userid,
                "end_time", fmtTime(s.endTime(p)),
                "auth_name", authName,
                "auth_status", authStatus,
                "progress", String.valueOf(s.progress(p)),
                "status", s.statusText(p),
                "star", p.star,
                "surplus_time", String.valueOf(s.surplusTime(p))));
    }

    private Reply getComment(Req req) {
        String cfid = nz(req.get("cfid"));
        String userid = nz(req.get("userid"));
        List<Comment> all = new ArrayList<>();
        for (Comment c : s.comments.values()) {
            if (c.cfid.equals(cfid)) {
                all.add(0, c);
            }
        }
        List<Object> list = Json.list();
        for (Comment c : pageOf(all, page(req), limit(req))) {
            User u = s.user(c.userid);
            list.add(Json.obj(
                    "comment_id", c.comment_id,
                    "cfid", c.cfid,
                    "userid", c.userid,
                    "nick", u == null ? "" : u.nick,
                    "head_img_url", u == null ? "" : req.url(u.head_img),
                    "content", c.content,
                    "created", fmtTime(c.created),
                    "support", String.valueOf(c.likes.size()),
                    "is_support", c.likes.contains(userid) ? "1" : "0"));
        }
        return Json.ok("获取成功", list);
    }

    static Map<String, Object> tierRow(Tier t, Req req) {
        return Json.obj(
                "retur_id", t.retur_id,
                "support_cache", fmtMoney(t.support_cache),
                "return_content", t.return_content,
                "return_img_url", req.url(t.return_img),
                "limited_places", String.valueOf(t.limited_places),
                "freight", fmtMoney(t.freight),
                "return_days", String.valueOf(t.return_days),
                "return_type", t.return_type);
    }

    private Reply getProjectReturn(Req req) {
        Project p = s.project(req.get("cfid"));
        List<Object> list = Json.list();
        if (p != null) {
            for (Tier t : p.returns) {
                list.add(tierRow(t, req));
            }
        }
        return Json.ok("获取成功", list);
    }

    private Reply getProjectDetail(Req req) {
        Project p = s.project(req.get("cfid"));
        List<Object> list = Json.list();
        if (p != null) {
            for (Detail d : p.details) {
                list.add(Json.obj(
                        "detail_id", d.detail_id,
                        "detail_content", d.detail_content,
                        "content_img_url", req.url(d.content_img)));
            }
        }
        return Json.ok("获取成功", list);
    }

    // ---------------------------------------------------------------- actions

    private Reply comment(Req req) {
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        Project p = s.project(req.get("cfid"));
        if (p == null) {
            return Json.notFound("项目不存在");
        }
        String content = req.get("content");
        if (empty(content)) {
            return Json.bad("请输入评论内容");
        }
        Comment c = new Comment();
        c.comment_id = s.newCommentId();
        c.cfid = p.cfid;
        c.userid = u.userid;
        c.content = content;
        c.created = Store.now();
        s.comments.put(c.comment_id, c);
        return Json.ok("评论成功");
    }

    private Reply sendMessage(Req req) {
        User from = s.user(req.get("from_userid"));
        if (from == null) {
            return Json.bad("请先登录");
        }
        User to = s.user(req.get("to_userid"));
        if (to == null) {
            return Json.notFound("用户不存在");
        }
        String content = req.get("content");
        if (empty(content)) {
            return Json.bad("请输入私信内容");
        }
        Store.Message m = new Store.Message();
        m.from_userid = from.userid;
        m.to_userid = to.userid;
        m.content = content;
        m.created = Store.now();
        s.messages.add(m);
        return Json.ok("发送成功");
    }

    private Reply collectProject(Req req) {
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        Project p = s.project(req.get("cfid"));
        if (p == null) {
            return Json.notFound("项目不存在");
        }
        String status = nz(req.get("status")).trim();
        boolean collected = s.isCollected(u.userid, p.cfid);
        if ("1".equals(status)) {
            if (collected) {
                return Json.bad("已收藏该项目");
            }
            Collection c = new Collection();
            c.userid = u.userid;
            c.cfid = p.cfid;
            s.collections.add(c);
            return Json.ok("收藏成功");
        }
        if ("2".equals(status)) {
            if (!collected) {
                return Json.bad("尚未收藏该项目");
            }
            s.collections.removeIf(c -> c.userid.equals(u.userid) && c.cfid.equals(p.cfid));
            return Json.ok("已取消收藏");
        }
        return Json.bad("参数错误");
    }

    private Reply supportComment(Req req) {
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        String id = req.get("comment_id");
        Comment c = id == null ? null : s.comments.get(id);
        if (c == null) {
            return Json.notFound("评论不存在");
        }
        String support = nz(req.get("support")).trim();
        if ("1".equals(support)) {
            if (!c.likes.add(u.userid)) {
                return Json.bad("已点赞");
            }
            return Json.ok("点赞成功");
        }
        if ("2".equals(support)) {
            if (!c.likes.remove(u.userid)) {
                return Json.bad("尚未点赞");
            }
            return Json.ok("已取消点赞");
        }
        return Json.bad("参数错误");
    }

    private Reply getUserDetail(Req req) {
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.notFound("用户不存在");
        }
        return Json.ok("获取成功", Json.obj(
                "nick", u.nick,
                "introduction", u.introduction,
                "love", String.valueOf(s.userLove(u.userid)),
                "support", String.valueOf(s.userSupport(u.userid)),
                "project_count", String.valueOf(s.userProjectCount(u.userid)),
                "head_img_url", req.url(u.head_img)));
    }

    private Reply supportProject(Req req) {
        User u = s.user(req.get("support_userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        Project p = s.project(req.get("cfid"));
        if (p == null || !p.confirmed) {
            return Json.bad("项目不存在");
        }
        if (s.ended(p)) {
            return Json.bad("项目已结束");
        }
        String returnId = nz(req.get("return_id"));
        Tier tier = null;
        for (Tier t : p.returns) {
            if (t.retur_id.equals(returnId)) {
                tier = t;
            }
        }
        if (tier == null) {
            return Json.bad("回报不存在");
        }
        String receivingId = req.get("receiving_id");
        Address a = receivingId == null ? null : s.addresses.get(receivingId);
        if (a == null || !a.userid.equals(u.userid)) {
            return Json.bad("请选择收货地址");
        }
        int taken = 0;
        for (Order o : s.orders.values()) {
            if (o.retur_id.equals(tier.retur_id)) {
                taken++;
            }
        }
        if (taken >= tier.limited_places) {
            return Json.bad("名额已满");
        }
        Order o = new Order();
        o.order_id = s.newOrderId();
        o.cfid = p.cfid;
        o.userid = u.userid;
        o.retur_id = tier.retur_id;
        o.remark = nz(req.get("remark"));
        o.paystatus = "0";
        o.support_cache = tier.support_cache;
        o.freight = tier.freight;
        o.return_content = tier.return_content;
        o.return_img = tier.return_img;
        o.return_days = tier.return_days;
        o.receiving_name = a.receiving_name;
        o.receiving_mobile = a.receiving_mobile;
        o.address = a.province + " " + a.city + a.address;
        s.orders.put(o.order_id, o);
        return Json.ok("下单成功", Json.obj(
                "order_id", o.order_id,
                "support_cache", fmtMoney(o.support_cache),
                "address", o.address));
    }

    private Reply getVideo(Req req) {
        return Json.ok("获取成功", Json.obj("video", s.introVideo));
    }

    // ---------------------------------------------------------------- SService

    private Reply login(Req req) {
        User u = s.userByMobile(nz(req.get("mobile")));
        if (u == null || !u.pwd.equals(req.get("pwd"))) {
            return Json.bad("手机号或密码错误");
        }
        return Json.ok("登录成功", Json.obj(
                "userid", u.userid,
                "usersystemid", u.usersystemid,
                "nick", u.nick,
                "mobile", u.mobile,
                "sex", u.sex,
                "email", u.email,
                "province", u.province,
                "city", u.city,
                "introduction", u.introduction,
                "love", String.valueOf(s.userLove(u.userid)),
                "support", String.valueOf(s.userSupport(u.userid)),
                "head_img", req.url(u.head_img),
                "person_auth_status", s.personAuthStatus(u.userid),
                "company_auth_status", s.companyAuthStatus(u.userid),
                "is_notice", u.is_notice,
                "is_message", u.is_message));
    }

    static boolean goodPwd(String pwd) {
        return pwd != null && pwd.length() >= 8 && pwd.length() <= 16;
    }

    private Reply reg(Req req) {
        String mobile = req.get("mobile");
        if (!isMobile(mobile)) {
            return Json.bad("请输入正确的手机号");
        }
        if (!s.smsCodeMatches(mobile, req.get("smscode"))) {
            return Json.bad("验证码错误");
        }
        if (s.userByMobile(mobile) != null) {
            return Json.bad("该手机号已注册");
        }
        String pwd = req.get("pwd");
        if (!goodPwd(pwd)) {
            return Json.bad("密码长度为8-16位");
        }
        User u = new User();
        u.userid = s.newUserId();
        u.usersystemid = s.newSystemId();
        u.mobile = mobile;
        u.pwd = pwd;
        u.nick = "用户" + mobile.substring(mobile.length() - 4);
        s.users.put(u.userid, u);
        return Json.ok("注册成功");
    }

    private Reply getUmengID(Req req) {
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        u.umengid = nz(req.get("umengid"));
        u.type = nz(req.get("type"));
        return Json.ok("保存成功");
    }
}
