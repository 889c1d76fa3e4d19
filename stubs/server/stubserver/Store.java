/*
 * Stand-in for the app's backend server (the real one cannot be had).
 *
 * Store holds the whole in-memory state of the stand-in server, as described in
 * API.md (beside this file) §2: the entities with their wire-named public fields, the
 * seed of §4, the derived values of §2.1 (amount_now, progress, status, ...),
 * and the two back-office operations of §5 that are not app endpoints
 * (review of an auth submission, completion of a recharge). Tests may read and
 * change every collection and record directly; the endpoint classes
 * (HomeApi, PersonApi, PublishApi) hold the request logic.
 */
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class Store {

    // ---------------------------------------------------------------- entities

    public static class User {
        public String userid;
        public String usersystemid;
        public String mobile;
        public String pwd;
        public String nick;
        public String sex = "0";
        public String email = "";
        public String province = "";
        public String city = "";
        public String introduction = "";
        public String head_img = "";          // upload name or ""
        public String is_notice = "1";
        public String is_message = "1";
        public String umengid = "";
        public String type = "";
        public String pay_pwd;                // null = not set
        public BigDecimal account = money("0");
    }

    public static class SmsCode {
        public String smscode;
    }

    public static class Trade {
        public String tradeid;
        public String trade_name;

        Trade(String tradeid, String tradeName) {
            this.tradeid = tradeid;
            this.trade_name = tradeName;
        }
    }

    public static class Project {
        public String cfid;
        public String userid;
        public String release_type;
        public String name;
        public BigDecimal fundraising_amount;
        public int fundraising_days;
        public String tradeid;
        public String place = "";
        public String summary = "";
        public String cover_img = "";         // upload names or ""
        public String content_img1 = "";
        public String content_img2 = "";
        public String content_img3 = "";
        public String video = "";
        public String star = "";
        public boolean confirmed;
        public LocalDateTime created;          // confirm time; null for a draft
        public LocalDateTime updated;
        public final List<Detail> details = new ArrayList<>();
        public final List<Tier> returns = new ArrayList<>();
    }

    public static class Detail {
        public String detail_id;
        public String detail_content;
        public String content_img;            // upload name
    }

    public static class Tier {
        public String retur_id;
        public BigDecimal support_cache;
        public String return_content;
        public String return_img = "";        // upload name or ""
        public int limited_places;
        public BigDecimal freight;
        public int return_days;
        public String return_type;
    }

    public static class Comment {
        public String comment_id;
        public String cfid;
        public String userid;
        public String content;
        public LocalDateTime created;
        public final Set<String> likes = new LinkedHashSet<>();   // userids
    }

    public static class Collection {
        public String userid;
        public String cfid;
    }

    public static class Order {
        public String order_id;
        public String cfid;
        public String userid;
        public String retur_id;
        public String remark = "";
        public String paystatus = "0";
        public LocalDateTime pay_time;         // null until paid
        public BigDecimal support_cache;
        public BigDecimal freight;
        public String return_content;
        public String return_img;             // upload name or ""
        public int return_days;
        public String receiving_name;
        public String receiving_mobile;
        public String address;
    }

    public static class Address {
        public String receiving_id;
        public String userid;
        public String receiving_name;
        public String receiving_mobile;
        public String province;
        public String city;
        public String address;
        public String is_default = "0";
    }

    public static class PersonAuth {
        public String real_name;
        public String card_id;
        public String card_img;               // upload names
        public String card_img2;
        public String person_auth_status = "0";
    }

    public static class CompanyAuth {
        public String real_name;
        public String card_id;
        public String mobile;
        public String company_name;
        public String province;
        public String city;
        public String company_address;
        public String businesslicense_img;    // upload names
        public String organization_img;
        public String company_auth_status = "0";
    }

    public static class RechargeOrder {
        public String order_id;
        public String userid;
        public BigDecimal amount;
        public boolean paid;
    }

    public static class Transaction {
        public String userid;
        public LocalDateTime time;
        public String operate_item;           // "1" support payment, "2" withdrawal, "3" income/recharge
        public String operate_explain;
        public BigDecimal operate_cash;
        public String operater_img = "";      // upload name or ""
        public String operate_status = "1";
    }

    public static class BankCard {
        public String userid;
        public String bankcardid;
        public String band_name;
        public String band_mobile;
    }

    public static class Message {
        public String from_userid;
        public String to_userid;
        public String content;
        public LocalDateTime created;
    }

    public static class Notice {
        public String content;
        public LocalDateTime created;
    }

    public static class Feedback {
        public String userid;
        public String contacter;
        public String content;
    }

    public static class Version {
        public String version_code;
        public String version_name;
        public String url;
    }

    // ---------------------------------------------------------------- state

    public final Map<String, User> users = new LinkedHashMap<>();            // by userid
    public final Map<String, SmsCode> smsCodes = new LinkedHashMap<>();      // by mobile, latest only
    public final List<Trade> trades = new ArrayList<>();
    public final Map<String, Project> projects = new LinkedHashMap<>();      // by cfid
    public final Map<String, Comment> comments = new LinkedHashMap<>();      // by comment_id
    public final List<Collection> collections = new ArrayList<>();           // oldest first
    public final Map<String, Order> orders = new LinkedHashMap<>();          // by order_id
    public final Map<String, Address> addresses = new LinkedHashMap<>();     // by receiving_id
    public final Map<String, PersonAuth> personAuths = new LinkedHashMap<>();   // by userid
    public final Map<String, CompanyAuth> companyAuths = new LinkedHashMap<>(); // by userid
    public final Map<String, RechargeOrder> rechargeOrders = new LinkedHashMap<>(); // by order_id
    public final List<Transaction> transactions = new ArrayList<>();         // oldest first
    public final List<BankCard> bankCards = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Notice> notices = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();        // name -> bytes
    public final Version version = new Version();
    public String introVideo = "";

    private long nextUserId = 1;
    private long nextSystemId = 10000001;
    private long nextCfid = 1;
    private long nextDetailId = 1;
    private long nextTierId = 1;
    private long nextCommentId = 1;
    private long nextOrderId = 1;
    private long nextAddressId = 1;
    private long nextRechargeId = 1;
    private long nextUpload = 1;

    public Store() {
        String[] names = {"公益", "农业", "科技", "娱乐", "文化", "股权众筹", "股票", "其它"};
        for (int i = 0; i < names.length; i++) {
            trades.add(new Trade(String.valueOf(i + 1), names[i]));
        }
        // The app's own version (src/main/AndroidManifest.xml: versionCode 1, versionName "1.0").
        version.version_code = "1";
        version.version_name = "1.0";
        version.url = "";
    }

    // ---------------------------------------------------------------- ids

    String newUserId() { return String.valueOf(nextUserId++); }
    String newSystemId() { return String.valueOf(nextSystemId++); }
    String newCfid() { return String.valueOf(nextCfid++); }
    String newDetailId() { return String.valueOf(nextDetailId++); }
    String newTierId() { return String.valueOf(nextTierId++); }
    String newCommentId() { return String.valueOf(nextCommentId++); }
    String newOrderId() { return String.valueOf(nextOrderId++); }
    String newAddressId() { return String.valueOf(nextAddressId++); }
    String newRechargeId() { return String.valueOf(nextRechargeId++); }

    /** Stores upload bytes under a new unique name and returns the name. */
    public synchronized String saveUpload(byte[] bytes) {
        String ext = imageType(bytes).equals("image/png") ? ".png"
                : imageType(bytes).equals("image/jpeg") ? ".jpg" : ".bin";
        String name = "f" + (nextUpload++) + "_" + Long.toHexString(System.nanoTime()) + ext;
        uploads.put(name, bytes);
        return name;
    }

    static String imageType(byte[] b) {
        if (b.length >= 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && (b[2] & 0xff) == 0xFF) {
            return "image/jpeg";
        }
        if (b.length >= 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- back office (§5.6, §5.8)

    /**
     * The operator's review of a pending auth submission (§5.6).
     * kind is "person" or "company"; status is "3" (approved) or "2" (failed).
     * Returns false if there is no submission or the arguments are wrong.
     */
    public synchronized boolean review(String userid, String kind, String status) {
        if (!"3".equals(status) && !"2".equals(status)) {
            return false;
        }
        if ("person".equals(kind)) {
            PersonAuth a = personAuths.get(userid);
            if (a == null) {
                return false;
            }
            a.person_auth_status = status;
            return true;
        }
        if ("company".equals(kind)) {
            CompanyAuth a = companyAuths.get(userid);
            if (a == null) {
                return false;
            }
            a.company_auth_status = status;
            return true;
        }
        return false;
    }

    /**
     * Completes a pending recharge (§5.8): credits the balance and records a
     * transaction (item "3", "账户充值"). Returns false for an unknown or paid order.
     */
    public synchronized boolean completeRecharge(String orderId) {
        RechargeOrder r = rechargeOrders.get(orderId);
        if (r == null || r.paid) {
            return false;
        }
        User u = users.get(r.userid);
        if (u == null) {
            return false;
        }
        r.paid = true;
        u.account = u.account.add(r.amount);
        addTransaction(u.userid, "3", "账户充值", r.amount, "");
        return true;
    }

    // ---------------------------------------------------------------- lookups

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** True when code is the last one sent to mobile (sendSmsCode). */
    public synchronized boolean smsCodeMatches(String mobile, String code) {
        SmsCode c = smsCodes.get(mobile);
        return c != null && code != null && c.smscode.equals(code.trim());
    }

    User user(String userid) {
        return userid == null ? null : users.get(userid);
    }

    Project project(String cfid) {
        return cfid == null ? null : projects.get(cfid);
    }

    String personAuthStatus(String userid) {
        PersonAuth a = personAuths.get(userid);
        return a == null ? "0" : a.person_auth_status;
    }

    String companyAuthStatus(String userid) {
        CompanyAuth a = companyAuths.get(userid);
        return a == null ? "0" : a.company_auth_status;
    }

    void addTransaction(String userid, String item, String explain, BigDecimal cash, String img) {
        Transaction t = new Transaction();
        t.userid = userid;
        t.time = now();
        t.operate_item = item;
        t.operate_explain = explain;
        t.operate_cash = cash;
        t.operater_img = img;
        t.operate_status = "1";
        transactions.add(t);
    }

    void addNotice(String content) {
        Notice n = new Notice();
        n.content = content;
        n.created = now();
        notices.add(n);
    }

    // ---------------------------------------------------------------- derived values (§2.1)

    List<Order> paidOrders(Project p) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.cfid.equals(p.cfid) && "1".equals(o.paystatus)) {
                list.add(o);
            }
        }
        return list;
    }

    BigDecimal amountNow(Project p) {
        BigDecimal sum = money("0");
        for (Order o : paidOrders(p)) {
            sum = sum.add(o.support_cache);
        }
        return sum;
    }

    int progress(Project p) {
        return amountNow(p).multiply(BigDecimal.valueOf(100))
                .divide(p.fundraising_amount, 0, RoundingMode.FLOOR).intValue();
    }

    int support(Project p) {
        return paidOrders(p).size();
    }

    int love(Project p) {
        int n = 0;
        for (Collection c : collections) {
            if (c.cfid.equals(p.cfid)) {
                n++;
            }
        }
        return n;
    }

    LocalDateTime endTime(Project p) {
        return p.created == null ? null : p.created.plusDays(p.fundraising_days);
    }

    boolean ended(Project p) {
        return p.confirmed && !now().isBefore(endTime(p));
    }

    int surplusTime(Project p) {
        if (!p.confirmed) {
            return p.fundraising_days;
        }
        long secs = Duration.between(now(), endTime(p)).getSeconds();
        if (secs <= 0) {
            return 0;
        }
        return (int) ((secs + 86399) / 86400);
    }

    /** 1 众筹中, 2 已成功, 3 未成功, 0 draft. */
    int statusCode(Project p) {
        if (!p.confirmed) {
            return 0;
        }
        if (amountNow(p).compareTo(p.fundraising_amount) >= 0) {
            return 2;
        }
        return ended(p) ? 3 : 1;
    }

    String statusText(Project p) {
        switch (statusCode(p)) {
            case 1: return "众筹中";
            case 2: return "已成功";
            case 3: return "未成功";
            default: return "未发布";
        }
    }

    boolean isCollected(String userid, String cfid) {
        for (Collection c : collections) {
            if (c.userid.equals(userid) && c.cfid.equals(cfid)) {
                return true;
            }
        }
        return false;
    }

    int userLove(String userid) {
        Set<String> set = new HashSet<>();
        for (Collection c : collections) {
            if (c.userid.equals(userid)) {
                set.add(c.cfid);
            }
        }
        return set.size();
    }

    int userSupport(String userid) {
        Set<String> set = new HashSet<>();
        for (Order o : orders.values()) {
            if (o.userid.equals(userid) && "1".equals(o.paystatus)) {
                set.add(o.cfid);
            }
        }
        return set.size();
    }

    int userProjectCount(String userid) {
        int n = 0;
        for (Project p : projects.values()) {
            if (p.confirmed && p.userid.equals(userid)) {
                n++;
            }
        }
        return n;
    }

    /** Confirmed projects, newest confirm first (ties: higher cfid first). */
    List<Project> publicProjects() {
        List<Project> list = new ArrayList<>();
        for (Project p : projects.values()) {
            if (p.confirmed) {
                list.add(p);
            }
        }
        list.sort(NEWEST);
        return list;
    }

    static final Comparator<Project> NEWEST = (a, b) -> {
        int c = b.created.compareTo(a.created);
        return c != 0 ? c : Long.compare(Long.parseLong(b.cfid), Long.parseLong(a.cfid));
    };

    /** Project list row (PROW). */
    Map<String, Object> prow(Project p, Req req) {
        return Json.obj(
                "cfid", p.cfid,
                "name", p.name,
                "summary", p.summary,
                "cover_img_url", req.url(p.cover_img),
                "amount_now", fmtMoney(amountNow(p)),
                "progress", String.valueOf(progress(p)),
                "status", statusText(p),
                "support", String.valueOf(support(p)),
                "love", String.valueOf(love(p)),
                "fundraising_amount", fmtMoney(p.fundraising_amount),
                "fundraising_days", String.valueOf(p.fundraising_days),
                "release_type", p.release_type,
                "created", fmtTime(p.created));
    }

    /** Banner rows: the 5 most recently confirmed projects (§4). */
    List<Object> banner(Req req) {
        List<Object> list = new ArrayList<>();
        for (Project p : publicProjects()) {
            if (list.size() == 5) {
                break;
            }
            list.add(Json.obj("ad_pic_url", req.url(p.cover_img), "cfid", p.cfid, "cfname", p.name));
        }
        return list;
    }

    // ---------------------------------------------------------------- formats

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static LocalDateTime now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
    }

    static String fmtTime(LocalDateTime t) {
        return t == null ? "" : TIME.format(t);
    }

    static BigDecimal money(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    static String fmtMoney(BigDecimal m) {
        return String.format(Locale.ROOT, "%.2f", m);
    }

    /** Parses a money text; null if it is not a number. */
    static BigDecimal parseMoney(String s) {
        if (s == null) {
            return null;
        }
        try {
            return money(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Parses a whole number; null if it is not one. */
    static Integer parseWhole(String s) {
        if (s == null) {
            return null;
        }
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static boolean isMobile(String s) {
        return s != null && s.matches("[0-9]{11}");
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
