/*
 * Stand-in for the app's backend server (the real one cannot be had).
 *
 * PersonApi holds the stand-in server's endpoints of the app's PersonService
 * (API.md §3.2): my projects and orders, profile, receiving addresses, person
 * and company auth, SMS codes and passwords, account, pay password, payment,
 * recharge, bank cards, withdrawals, account details, collections, messages,
 * notices and version.
 */
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

import stubserver.Json.Reply;
import stubserver.Store.Address;
import stubserver.Store.BankCard;
import stubserver.Store.Collection;
import stubserver.Store.Comment;
import stubserver.Store.CompanyAuth;
import stubserver.Store.Order;
import stubserver.Store.PersonAuth;
import stubserver.Store.Project;
import stubserver.Store.Transaction;
import stubserver.Store.User;

import static stubserver.HomeApi.limit;
import static stubserver.HomeApi.page;
import static stubserver.HomeApi.pageOf;
import static stubserver.Store.empty;
import static stubserver.Store.fmtMoney;
import static stubserver.Store.fmtTime;
import static stubserver.Store.isMobile;
import static stubserver.Store.nz;

final class PersonApi {

    /** Paid orders, latest payment first (ties: higher order_id first). */
    static final Comparator<Order> NEWEST_PAID = (a, b) -> {
        int c = b.pay_time.compareTo(a.pay_time);
        return c != 0 ? c : Long.compare(Long.parseLong(b.order_id), Long.parseLong(a.order_id));
    };

    private final Store s;
    private final Random random = new Random();

    PersonApi(Store store) {
        this.s = store;
    }

    void register(Map<String, Function<Req, Reply>> r) {
        r.put("getMyProjectList", this::getMyProjectList);
        r.put("getMySupportProjectList", this::getMySupportProjectList);
        r.put("setUserDetail", this::setUserDetail);
        r.put("setUserHeadImg", this::setUserHeadImg);
        r.put("getReceivingAddress", this::getReceivingAddress);
        r.put("addReceivingAddress", this::addReceivingAddress);
        r.put("editReceivingAddress", this::editReceivingAddress);
        r.put("delReceivingAddress", this::delReceivingAddress);
        r.put("setReceivingAddress", this::setReceivingAddress);
        r.put("userAuth", this::userAuth);
        r.put("companyAuth", this::companyAuth);
        r.put("checkAuth", this::checkAuth);
        r.put("getFailPersonAuth", this::getFailPersonAuth);
        r.put("getFailCompanyAuth", this::getFailCompanyAuth);
        r.put("feedback", this::feedback);
        r.put("setMessage", this::setMessage);
        r.put("sendSmsCode", this::sendSmsCode);
        r.put("getMyAccount", this::getMyAccount);
        r.put("setPayPwd", this::setPayPwd);
        r.put("owerPay", this::owerPay);
        r.put("recharge", this::recharge);
        r.put("getBank", this::getBank);
        r.put("resetPwd", this::resetPwd);
        r.put("resetMob", this::resetMob);
        r.put("bandBank", this::bandBank);
        r.put("unbandBank", this::unbandBank);
        r.put("withdrawals", this::withdrawals);
        r.put("getAccountDetail", this::getAccountDetail);
        r.put("getMyCollecteProject", this::getMyCollecteProject);
        r.put("getOrderDetail", this::getOrderDetail);
        r.put("getMessage", this::getMessage);
        r.put("getNotice", this::getNotice);
        r.put("getMy", this::getMy);
        r.put("getVersion", this::getVersion);
    }

    private static Reply emptyPage(int page) {
        return Json.notFound(page <= 1 ? "暂无数据" : "没有更多了");
    }

    // ---------------------------------------------------------------- my projects / orders

    private Reply getMyProjectList(Req req) {
        String userid = nz(req.get("userid"));
        String isOver = req.get("is_over");
        Integer status = req.has("status") ? Store.parseWhole(req.get("status")) : null;
        List<Project> all = new ArrayList<>();
        for (Project p : s.projects.values()) {
            if (!p.userid.equals(userid)) {
                continue;
            }
            if ("1".equals(isOver) && !p.confirmed) {
                continue;
            }
            if ("0".equals(isOver) && p.confirmed) {
                continue;
            }
            if (req.has("status")) {
                if (!p.confirmed) {
                    continue;
                }
                if (status != null && status >= 1 && status <= 3 && s.statusCode(p) != status) {
                    continue;
                }
            }
            all.add(0, p);
        }
        int page = page(req);
        List<Project> rows = pageOf(all, page, limit(req));
        if (rows.isEmpty()) {
            return emptyPage(page);
        }
        List<Object> list = Json.list();
        for (Project p : rows) {
            list.add(s.prow(p, req));
        }
        return Json.ok("获取成功", list);
    }

    private Reply getMySupportProjectList(Req req) {
        String userid = nz(req.get("userid"));
        String paystatus = nz(req.get("paystatus")).trim();
        List<Order> all = new ArrayList<>();
        for (Order o : s.orders.values()) {
            if (!o.userid.equals(userid)) {
                continue;
            }
            if ("2".equals(paystatus) && !"0".equals(o.paystatus)) {
                continue;
            }
            if ("3".equals(paystatus) && !"1".equals(o.paystatus)) {
                continue;
            }
            all.add(0, o);
        }
        int page = page(req);
        List<Order> rows = pageOf(all, page, limit(req));
        if (rows.isEmpty()) {
            return emptyPage(page);
        }
        List<Object> list = Json.list();
        for (Order o : rows) {
            Project p = s.project(o.cfid);
            list.add(Json.obj(
                    "order_id", o.order_id,
                    "cfid", o.cfid,
                    "name", p == null ? "" : p.name,
                    "cover_img_url", p == null ? "" : req.url(p.cover_img),
                    "amount_now", p == null ? "0.00" : fmtMoney(s.amountNow(p)),
                    "paystatus", o.paystatus));
        }
        return Json.ok("获取成功", list);
    }

    // ---------------------------------------------------------------- profile

    private Reply setUserDetail(Req req) {
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        if (req.has("nick")) {
            u.nick = req.get("nick");
        }
        if (req.has("email")) {
            u.email = req.get("email");
        }
        if (req.has("introduction")) {
            u.introduction = req.get("introduction");
        }
        if (req.has("province")) {
            u.province = req.get("province");
        }
        if (req.has("city")) {
            u.city = req.get("city");
        }
        if (req.has("sex")) {
            u.sex = req.get("sex");
        }
        return Json.ok("修改成功");
    }

    private Reply setUserHeadImg(Req req) {
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        if (!req.hasFile("head_img")) {
            return Json.bad("请选择头像");
        }
        u.head_img = req.upload("head_img");
        return Json.ok("上传成功", Json.obj("user_head_img", req.url(u.head_img)));
    }

    // ---------------------------------------------------------------- addresses

    private static Map<String, Object> addrRow(Address a) {
        return Json.obj(
                "receiving_id", a.receiving_id,
                "receiving_name", a.receiving_name,
                "receiving_mobile", a.receiving_mobile,
                "province", a.province,
                "city", a.city,
                "address", a.address,
                "is_default", a.is_default);
    }

    private List<Address> addressesOf(String userid) {
        List<Address> list = new ArrayList<>();
        for (Address a : s.addresses.values()) {
            if (a.userid.equals(userid)) {
                list.add(a);
            }
        }
        return list;
    }

    private Reply getReceivingAddress(Req req) {
        List<Object> list = Json.list();
        for (Address a : addressesOf(nz(req.get("userid")))) {
            list.add(addrRow(a));
        }
        return Json.ok("获取成功", list);
    }

    private static boolean addressComplete(Req req) {
        return !empty(req.get("receiving_name")) && !empty(req.get("receiving_mobile"))
                && !empty(req.get("province")) && !empty(req.get("city")) && !empty(req.get("address"));
    }

    private Reply addReceivingAddress(Req req) {
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        if (!addressComplete(req)) {
            return Json.bad("请填写完整信息");
        }
        Address a = new Address();
        a.receiving_id = s.newAddressId();
        a.userid = u.userid;
        a.receiving_name = req.get("receiving_name");
        a.receiving_mobile = req.get("receiving_mobile");
        a.province = req.get("province");
        a.city = req.get("city");
        a.address = req.get("address");
        a.is_default = addressesOf(u.userid).isEmpty() ? "1" : "0";
        s.addresses.put(a.receiving_id, a);
        return Json.ok("添加成功");
    }

    private Reply editReceivingAddress(Req req) {
        String id = req.get("receiving_id");
        Address a = id == null ? null : s.addresses.get(id);
        if (a == null) {
            return Json.notFound("地址不存在");
        }
        if (!addressComplete(req)) {
            return Json.bad("请填写完整信息");
        }
        a.receiving_name = req.get("receiving_name");
        a.receiving_mobile = req.get("receiving_mobile");
        a.province = req.get("province");
        a.city = req.get("city");
        a.address = req.get("address");
        return Json.ok("修改成功");
    }

    private Reply delReceivingAddress(Req req) {
        String userid = nz(req.get("userid"));
        String id = req.get("receiving_id");
        Address a = id == null ? null : s.addresses.get(id);
        if (a == null || !a.userid.equals(userid)) {
            return Json.notFound("地址不存在");
        }
        s.addresses.remove(id);
        if ("1".equals(a.is_default)) {
            List<Address> rest = addressesOf(userid);
            if (!rest.isEmpty()) {
                rest.get(rest.size() - 1).is_default = "1";
            }
        }
        return Json.ok("删除成功");
    }

    private Reply setReceivingAddress(Req req) {
        String userid = nz(req.get("userid"));
        String id = req.get("receiving_id");
        Address a = id == null ? null : s.addresses.get(id);
        if (a == null || !a.userid.equals(userid)) {
            return Json.notFound("地址不存在");
        }
        for (Address other : addressesOf(userid)) {
            other.is_default = other == a ? "1" : "0";
        }
        return Json.ok("设置成功");
    }

    // ---------------------------------------------------------------- auth

    private Reply userAuth(Req req) {
        if (empty(req.get("real_name")) || empty(req.get("card_id"))
                || !req.hasFile("card_img") || !req.hasFile("card_img1")) {
            return Json.bad("请填写完整信息");
        }
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        String status = s.personAuthStatus(u.userid);
        if ("1".equals(status)) {
            return Json.bad("认证审核中");
        }
        if ("3".equals(status)) {
            return Json.bad("已认证");
        }
        PersonAuth a = new PersonAuth();
        a.real_name = req.get("real_name");
        a.card_id = req.get("card_id");
        a.card_img = req.upload("card_img");
        a.card_img2 = req.upload("card_img1");
        a.person_auth_status = "1";
        s.personAuths.put(u.userid, a);
        return Json.ok("提交成功，请等待审核", Json.obj("person_auth_status", "1"));
    }

    private Reply companyAuth(Req req) {
        // The client sends an empty multipart when no province was picked (API.md §3.2),
        // so completeness is checked before the user.
        String[] keys = {"real_name", "card_id", "company_mobile", "company_name",
                "company_province", "company_city", "company_address"};
        for (String k : keys) {
            if (empty(req.get(k))) {
                return Json.bad("请填写完整信息");
            }
        }
        if (!req.hasFile("businesslicense_img") || !req.hasFile("organization_img")) {
            return Json.bad("请填写完整信息");
        }
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        String status = s.companyAuthStatus(u.userid);
        if ("1".equals(status)) {
            return Json.bad("认证审核中");
        }
        if ("3".equals(status)) {
            return Json.bad("已认证");
        }
        CompanyAuth a = new CompanyAuth();
        a.real_name = req.get("real_name");
        a.card_id = req.get("card_id");
        a.mobile = req.get("company_mobile");
        a.company_name = req.get("company_name");
        a.province = req.get("company_province");
        a.city = req.get("company_city");
        a.company_address = req.get("company_address");
        a.businesslicense_img = req.upload("businesslicense_img");
        a.organization_img = req.upload("organization_img");
        a.company_auth_status = "1";
        s.companyAuths.put(u.userid, a);
        return Json.ok("提交成功，请等待审核", Json.obj("company_auth_status", "1"));
    }

    private Reply checkAuth(Req req) {
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        return Json.ok("获取成功", Json.obj(
                "person_auth_status", s.personAuthStatus(u.userid),
                "company_auth_status", s.companyAuthStatus(u.userid)));
    }

    private Reply getFailPersonAuth(Req req) {
        PersonAuth a = s.personAuths.get(nz(req.get("userid")));
        if (a == null || "0".equals(a.person_auth_status)) {
            return Json.notFound("暂无认证信息");
        }
        return Json.ok("获取成功", Json.obj(
                "real_name", a.real_name,
                "card_id", a.card_id,
                "card_img_url", req.url(a.card_img),
                "card_img2_url", req.url(a.card_img2)));
    }

    private Reply getFailCompanyAuth(Req req) {
        CompanyAuth a = s.companyAuths.get(nz(req.get("userid")));
        if (a == null || "0".equals(a.company_auth_status)) {
            return Json.notFound("暂无认证信息");
        }
        return Json.ok("获取成功", Json.obj(
                "real_name", a.real_name,
                "card_id", a.card_id,
                "mobile", a.mobile,
                "company_name", a.company_name,
                "province", a.province,
                "city", a.city,
                "company_address", a.company_address,
                "businesslicense_img", req.url(a.businesslicense_img),
                "organization_img", req.url(a.organization_img)));
    }

    // ---------------------------------------------------------------- settings

    private Reply feedback(Req req) {
        String content = req.get("content");
        if (empty(content)) {
            return Json.bad("请输入反馈内容");
        }
        Store.Feedback f = new Store.Feedback();
        f.userid = nz(req.get("userid"));
        f.contacter = nz(req.get("contacter"));
        f.content = content;
        s.feedbacks.add(f);
        return Json.ok("感谢您的反馈");
    }

    private Reply setMessage(Req req) {
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        String notice = nz(req.get("is_notice")).trim();
        String message = nz(req.get("is_message")).trim();
        if (!notice.matches("[01]") || !message.matches("[01]")) {
            return Json.bad("参数错误");
        }
        u.is_notice = notice;
        u.is_message = message;
        return Json.ok("设置成功");
    }

    private Reply sendSmsCode(Req req) {
        String mobile = req.get("mobile");
        if (!isMobile(mobile)) {
            return Json.bad("请输入正确的手机号");
        }
        Store.SmsCode c = new Store.SmsCode();
        c.smscode = String.format("%06d", random.nextInt(1000000));
        s.smsCodes.put(mobile, c);
        return Json.ok("验证码已发送");
    }

    private Reply resetPwd(Req req) {
        String mobile = nz(req.get("mobile"));
        User u = s.userByMobile(mobile);
        if (u == null) {
            return Json.bad("该手机号未注册");
        }
        if (!s.smsCodeMatches(mobile, req.get("smscode"))) {
            return Json.bad("验证码错误");
        }
        String pwd = req.get("newpwd");
        if (!HomeApi.goodPwd(pwd)) {
            return Json.bad("密码长度为8-16位");
        }
        u.pwd = pwd;
        return Json.ok("密码修改成功");
    }

    private Reply resetMob(Req req) {
        String sysid = nz(req.get("usersystemid"));
        User u = null;
        for (User x : s.users.values()) {
            if (x.usersystemid.equals(sysid)) {
                u = x;
            }
        }
        if (u == null) {
            return Json.bad("请先登录");
        }
        String mobile = req.get("newmobile");
        if (!isMobile(mobile)) {
            return Json.bad("请输入正确的手机号");
        }
        if (!s.smsCodeMatches(mobile, req.get("smscode"))) {
            return Json.bad("验证码错误");
        }
        User other = s.userByMobile(mobile);
        if (other != null && other != u) {
            return Json.bad("该手机号已注册");
        }
        u.mobile = mobile;
        return Json.ok("手机号修改成功");
    }

    // ---------------------------------------------------------------- money

    private Reply getMyAccount(Req req) {
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        return Json.ok("获取成功", Json.obj(
                "account", fmtMoney(u.account),
                "isset_pay_pwd", u.pay_pwd == null ? "0" : "1"));
    }

    private Reply setPayPwd(Req req) {
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        String pwd = req.get("pay_pwd");
        if (pwd == null || !pwd.matches("[0-9]{6}")) {
            return Json.bad("支付密码为6位数字");
        }
        u.pay_pwd = pwd;
        return Json.ok("支付密码设置成功");
    }

    private Reply owerPay(Req req) {
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        String id = req.get("order_id");
        Order o = id == null ? null : s.orders.get(id);
        if (o == null || !o.userid.equals(u.userid)) {
            return Json.notFound("订单不存在");
        }
        if (!"0".equals(o.paystatus)) {
            return Json.bad("订单已支付");
        }
        if (u.pay_pwd == null || !u.pay_pwd.equals(req.get("pay_pwd"))) {
            return Json.bad("支付密码错误");
        }
        BigDecimal total = o.support_cache.add(o.freight);
        if (u.account.compareTo(total) < 0) {
            return Json.bad("余额不足");
        }
        u.account = u.account.subtract(total);
        o.paystatus = "1";
        o.pay_time = Store.now();
        Project p = s.project(o.cfid);
        s.addTransaction(u.userid, "1", "支持项目《" + (p == null ? "" : p.name) + "》", total,
                p == null ? "" : p.cover_img);
        return Json.ok("支付成功");
    }

    private Reply recharge(Req req) {
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        BigDecimal amount = Store.parseMoney(req.get("recharge_cash"));
        if (amount == null || amount.signum() <= 0) {
            return Json.bad("请输入正确的充值金额");
        }
        Store.RechargeOrder r = new Store.RechargeOrder();
        r.order_id = s.newRechargeId();
        r.userid = u.userid;
        r.amount = amount;
        s.rechargeOrders.put(r.order_id, r);
        return Json.ok("充值订单已创建", Json.obj("order_id", r.order_id));
    }

    private List<BankCard> cardsOf(String userid) {
        List<BankCard> list = new ArrayList<>();
        for (BankCard c : s.bankCards) {
            if (c.userid.equals(userid)) {
                list.add(c);
            }
        }
        return list;
    }

    private BankCard card(String userid, String bankcardid) {
        for (BankCard c : cardsOf(userid)) {
            if (c.bankcardid.equals(bankcardid)) {
                return c;
            }
        }
        return null;
    }

    private Reply getBank(Req req) {
        List<BankCard> cards = cardsOf(nz(req.get("userid")));
        if (cards.isEmpty()) {
            return Json.notFound("暂无绑定银行卡");
        }
        List<Object> list = Json.list();
        for (BankCard c : cards) {
            list.add(Json.obj("bankcardid", c.bankcardid, "band_name", c.band_name, "band_mobile", c.band_mobile));
        }
        return Json.ok("获取成功", list);
    }

    private Reply bandBank(Req req) {
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        if (!s.smsCodeMatches(nz(req.get("band_mobile")), req.get("smscode"))) {
            return Json.bad("验证码输入错误！");
        }
        String id = nz(req.get("bankcardid")).trim();
        if (id.length() < 4) {
            return Json.bad("请输入正确的银行卡号");
        }
        if (card(u.userid, id) != null) {
            return Json.bad("该银行卡已绑定");
        }
        BankCard c = new BankCard();
        c.userid = u.userid;
        c.bankcardid = id;
        c.band_name = nz(req.get("band_name"));
        c.band_mobile = nz(req.get("band_mobile"));
        s.bankCards.add(c);
        return Json.ok("绑定成功");
    }

    private Reply unbandBank(Req req) {
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        BankCard c = card(u.userid, nz(req.get("bankcardid")).trim());
        if (c == null) {
            return Json.notFound("未绑定该银行卡");
        }
        s.bankCards.remove(c);
        return Json.ok("解绑成功");
    }

    private Reply withdrawals(Req req) {
        User u = s.user(req.get("userid"));
        if (u == null) {
            return Json.bad("请先登录");
        }
        BankCard c = card(u.userid, nz(req.get("bankcardid")).trim());
        if (c == null) {
            return Json.bad("请先绑定银行卡");
        }
        BigDecimal money = Store.parseMoney(req.get("money"));
        if (money == null || money.signum() <= 0) {
            return Json.bad("请输入正确的提现金额");
        }
        if (money.compareTo(u.account) > 0) {
            return Json.bad("余额不足");
        }
        u.account = u.account.subtract(money);
        String last4 = c.bankcardid.substring(c.bankcardid.length() - 4);
        s.addTransaction(u.userid, "2", "提现到尾号" + last4, money, "");
        return Json.ok("提现申请成功");
    }

    private Reply getAccountDetail(Req req) {
        String userid = nz(req.get("userid"));
        String status = nz(req.get("status")).trim();
        List<Transaction> all = new ArrayList<>();
        for (Transaction t : s.transactions) {
            if (!t.userid.equals(userid)) {
                continue;
            }
            if ("3".equals(status) && !"3".equals(t.operate_item)) {
                continue;
            }
            if ("1".equals(status) && !"1".equals(t.operate_item) && !"2".equals(t.operate_item)) {
                continue;
            }
            all.add(0, t);
        }
        List<Object> list = Json.list();
        for (Transaction t : pageOf(all, page(req), limit(req))) {
            list.add(Json.obj(
                    "operate_year", String.valueOf(t.time.getYear()),
                    "operate_month", String.valueOf(t.time.getMonthValue()),
                    "operate_time", fmtTime(t.time),
                    "operate_explain", t.operate_explain,
                    "operate_cash", fmtMoney(t.operate_cash),
                    "operater_img", req.url(t.operater_img),
                    "operate_item", t.operate_item,
                    "operate_status", t.operate_status));
        }
        return Json.ok("获取成功", list);
    }

    // ---------------------------------------------------------------- collections, orders

    private Reply getMyCollecteProject(Req req) {
        String userid = nz(req.get("userid"));
        List<Object> list = Json.list();
        for (int i = s.collections.size() - 1; i >= 0; i--) {
            Collection c = s.collections.get(i);
            Project p = s.project(c.cfid);
            if (c.userid.equals(userid) && p != null) {
                list.add(s.prow(p, req));
            }
        }
        if (req.has("page")) {
            // Paged like the other "my" lists when the client sends a page.
            list = pageOf(list, page(req), limit(req));
            if (list.isEmpty() && page(req) > 1) {
                return emptyPage(page(req));
            }
        }
        if (list.isEmpty()) {
            return Json.notFound("暂无收藏");
        }
        return Json.ok("获取成功", list);
    }

    private Reply getOrderDetail(Req req) {
        String id = req.get("order_id");
        Order o = id == null ? null : s.orders.get(id);
        if (o == null) {
            return Json.notFound("订单不存在");
        }
        return Json.ok("获取成功", Json.obj(
                "order_id", o.order_id,
                "support_cache", fmtMoney(o.support_cache),
                "freight", fmtMoney(o.freight),
                "address", o.address,
                "receiving_name", o.receiving_name,
                "receiving_mobile", o.receiving_mobile,
                "return_img_url", req.url(o.return_img),
                "return_days", String.valueOf(o.return_days),
                "return_content", o.return_content,
                "pay_time", fmtTime(o.pay_time),
                "remark", o.remark));
    }

    // ---------------------------------------------------------------- messages

    private Map<String, Object> msgRow(String fromUserid, String content, java.time.LocalDateTime created, Req req) {
        User from = s.user(fromUserid);
        return Json.obj(
                "from_userid", fromUserid,
                "from_nick", from == null ? "" : from.nick,
                "from_head_img_url", from == null ? "" : req.url(from.head_img),
                "content", content,
                "created", fmtTime(created));
    }

    private Reply getMessage(Req req) {
        String userid = nz(req.get("userid"));
        List<Object> list = Json.list();
        for (int i = s.messages.size() - 1; i >= 0; i--) {
            Store.Message m = s.messages.get(i);
            if (m.to_userid.equals(userid)) {
                list.add(msgRow(m.from_userid, m.content, m.created, req));
            }
        }
        return Json.ok("获取成功", list);
    }

    private Reply getNotice(Req req) {
        List<Object> list = Json.list();
        for (int i = s.notices.size() - 1; i >= 0; i--) {
            Store.Notice n = s.notices.get(i);
            list.add(Json.obj(
                    "from_userid", "system",
                    "from_nick", "系统通知",
                    "from_head_img_url", "",
                    "content", n.content,
                    "created", fmtTime(n.created)));
        }
        return Json.ok("获取成功", list);
    }

    /** An activity row of getMy with its time and a tie-break sequence for sorting. */
    private static final class Activity {
        final java.time.LocalDateTime time;
        final long seq;
        final Map<String, Object> row;

        Activity(java.time.LocalDateTime time, long seq, Map<String, Object> row) {
            this.time = time;
            this.seq = seq;
            this.row = row;
        }
    }

    private Reply getMy(Req req) {
        String userid = nz(req.get("userid"));
        List<Activity> acts = new ArrayList<>();
        for (Comment c : s.comments.values()) {
            Project p = s.project(c.cfid);
            if (p != null && p.userid.equals(userid) && !c.userid.equals(userid)) {
                acts.add(new Activity(c.created, Long.parseLong(c.comment_id),
                        msgRow(c.userid, c.content, c.created, req)));
            }
        }
        for (Order o : s.orders.values()) {
            Project p = s.project(o.cfid);
            if (p != null && p.userid.equals(userid) && !o.userid.equals(userid) && "1".equals(o.paystatus)) {
                acts.add(new Activity(o.pay_time, Long.parseLong(o.order_id),
                        msgRow(o.userid, "支持了《" + p.name + "》￥" + fmtMoney(o.support_cache), o.pay_time, req)));
            }
        }
        acts.sort((a, b) -> {
            int c = b.time.compareTo(a.time);
            return c != 0 ? c : Long.compare(b.seq, a.seq);
        });
        List<Object> list = Json.list();
        for (Activity a : acts) {
            list.add(a.row);
        }
        return Json.ok("获取成功", list);
    }

    private Reply getVersion(Req req) {
        return Json.ok("获取成功", Json.obj(
                "version_code", s.version.version_code,
                "version_name", s.version.version_name,
                "url", s.version.url));
    }
}
