// Local stand-in for the consumer-portal server: its in-memory state (seeded from seed.json) and its rules.
package portalstub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static java.time.temporal.ChronoUnit.DAYS;

final class Store {
    private static final String SESSION = "Session expired. Please login again.";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("dd-MMM-yyyy hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter CYCLE = DateTimeFormatter.ofPattern("MMM-yyyy", Locale.ENGLISH);
    private static final DateTimeFormatter[] LENIENT = {
            new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("d-MMM-uuuu").toFormatter(Locale.ENGLISH),
            DateTimeFormatter.ofPattern("d-M-uuuu"), DateTimeFormatter.ofPattern("d/M/uuuu"), DateTimeFormatter.ofPattern("uuuu-M-d")};
    private static final String[] SLOTS = {"8 AM - 8 PM", "8 AM - 2 PM", "2 PM - 8 PM"};
    private static final String[] UNITS = {"", "KWH", "SCM", "KL"};
    private static final Set<String> PAYMENT_STATUSES = Set.of("Clear", "InProcess", "Cancelled", "Bounced");
    private static final Set<String> NAMES = Set.of("Registration", "Login", "ResentOTP", "VerifyOTP", "AddAccount",
            "ConsumerDetails", "SearchAccount", "BillDetails", "DownloadBill", "DownloadReceipt", "ConnectionDetails",
            "BillHistory", "ConsumptionHistory", "PaymentHistory", "VisitHistory", "AdviceHistory", "GetScheduleVisit",
            "SetScheduleVisit", "Deactivate", "VerifyEmail", "LinkedAccount", "DeactivateAccount", "SetDefaultAccount",
            "UpdateDetails", "GetMeterReaderInfo", "SaveEmployeeRating", "TrustBilling", "UploadPhoto");

    private final Seed seed;
    private final Path outbox;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Otp> otps = new HashMap<>();
    private final Map<String, EmailKey> emailKeys = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private int lastConsumerId, lastLinkId, billSeq;

    Store(Path seedJson, Path outbox) {
        try {
            seed = new Gson().fromJson(Files.readString(seedJson), Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.outbox = outbox;
        validate();
        for (Consumer c : seed.consumers) {
            lastConsumerId = Math.max(lastConsumerId, c.ID);
            for (Link l : c.links) l.ID = ++lastLinkId;
        }
        Color[] kinds = {Color.GRAY, new Color(0xF5A623), new Color(0xE4572E), new Color(0x2E86DE)};
        for (Util u : seed.utilities) files.put("logos/" + u.UTILITY_CODE + ".png", Images.draw("png", kinds[u.UTILITY_TYPE], Color.WHITE));
        for (Reader r : seed.meterReaders) files.put("readers/" + r.USER_CODE + ".jpg", Images.draw("jpg", new Color(0x2A9D8F), Color.WHITE));
        for (Account a : seed.accounts) {
            billSeq += a.bills.size();
            for (Visit v : a.visits) {
                files.put("visits/" + v.ID + "/1.jpg", Images.draw("jpg", Color.DARK_GRAY, new Color(0x8AC926)));
                files.put("visits/" + v.ID + "/2.jpg", Images.draw("jpg", Color.LIGHT_GRAY, new Color(0x1D3557)));
            }
        }
    }

    // ---- seed and runtime state (JSON keys as in seed.json) ----
    static final class Seed {
        Settings settings = new Settings();
        List<Util> utilities = new ArrayList<>();
        List<Reader> meterReaders = new ArrayList<>();
        List<Account> accounts = new ArrayList<>();
        List<Consumer> consumers = new ArrayList<>();
        List<Rating> ratings = new ArrayList<>();
    }

    static final class Settings {
        String zone = "Asia/Kolkata", today;
        long otpTtlSeconds = 120;
        int otpMaxAttempts = 5, scheduleWindowDays = 7;
    }

    static final class Util {
        int UTILITY_CODE, UTILITY_TYPE, DUE_DAYS;
        String UTILITY_NAME, TYPE, TARIFF_NAME, BILL_PREFIX;
        double FIXED_CHARGE, RATE;
    }

    static final class Reader {
        int ID, UTILITY_CODE;
        String USER_CODE, USERNAME, MOBILE_NO;
    }

    static final class Account {
        int UTILITY_CODE, METER_READER_ID;
        String ACCOUNT_NO, STATUS, NAME, FATHER_NAME, ADDRESS, PHONE, EMAIL, LEVEL3_NAME, METER_NUMBER, METER_MAKE_NAME,
                CONTRACT_LOAD_UNIT_NAME, INITIAL_READING_DATE;
        double CONTRACT_LOAD, INITIAL_READING, OPENING_BALANCE, MULTIPLYING_FACTOR = 1;
        List<Bill> bills = new ArrayList<>();
        List<Payment> payments = new ArrayList<>();
        List<Visit> visits = new ArrayList<>();
        List<Request> requests = new ArrayList<>();
        transient LocalDate scheduleFrom, scheduleTo;
        transient int scheduleSlot;
    }

    static final class Bill {
        String BILL_NUMBER, READING_DATE, BILL_DATE, BILL_TYPE_NAME = "Normal", METER_STATUS = "OK";
        double CURRENT_READING;

        LocalDate billDate() {
            return LocalDate.parse(BILL_DATE != null ? BILL_DATE : READING_DATE);
        }
    }

    static final class Payment {
        String TRANSACTION_NUMBER, PAYMENT_DATE, MODE, PAYMENT_STATUS, BILL_NUMBER;
        double AMOUNT;
    }

    static final class Visit {
        int ID, METER_READER_ID;
        String BILL_NUMBER, CURRENT_KVAH, MAX_DEMAND_KW, MAX_DEMAND_KVA, POLE_METER_STATUS_NAME;
        boolean POLE_METER_FLAG;
    }

    static final class Request {
        String REFERENCE_NO, REQUEST_DATE, PROCESS_NAME, STATUS;
    }

    static final class Consumer {
        int ID, photoVersion;
        String USER_NAME, MOBILE_NO, EMAIL, STATUS;
        boolean EMAIL_VERIFIED;
        List<Link> links = new ArrayList<>();
    }

    static final class Link {
        int ID, UTILITY_CODE;
        String ACCOUNT_NO;
        boolean IS_DEFAULT, ACTIVE = true;
    }

    static final class Rating {
        int METER_READER_ID, CONSUMER_ID, USER_RATING;
        String REVIEW;
    }

    private static final class Session {
        final Consumer consumer;
        boolean active;

        Session(Consumer consumer) {
            this.consumer = consumer;
        }
    }

    private static final class Otp {
        final String code;
        final Instant expires;
        int attempts;
        boolean used;

        Otp(String code, Instant expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    private record EmailKey(Consumer consumer, String email) {
    }

    /** One computed bill: the §7 values of SERVER.md. */
    private static final class Row {
        Bill bill;
        LocalDate prevDate, billDate, due, paidDate;
        double prevReading, units, charges, arrears, net, paid;
        int days;

        boolean isPaid() {
            return net <= 0 || paid >= net - 0.005;
        }
    }

    /** One API call: its public base URL, the utility of a /u/{code}/ path, the bearer token and the body. */
    static final class Req {
        final String base;
        final Integer scope;
        final String token;
        final JsonObject body;
        final byte[] upload;
        String tokenOut;

        Req(String base, Integer scope, String token, JsonObject body, byte[] upload) {
            this.base = base;
            this.scope = scope;
            this.token = token;
            this.body = body;
            this.upload = upload;
        }

        String str(String key) {
            JsonElement e = body.get(key);
            String s = e != null && e.isJsonPrimitive() ? e.getAsString().trim() : "";
            return s.isEmpty() ? null : s;
        }

        int num(String key, int fallback) {
            try {
                return body.get(key).getAsInt();
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    static final class Res extends LinkedHashMap<String, Object> {
        Res with(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    private static Res ok(String message) {
        return new Res().with("IS_ERROR", false).with("ERROR_MESSAGE", message);
    }

    private static Res err(String message) {
        return new Res().with("IS_ERROR", true).with("ERROR_MESSAGE", message);
    }

    // ---- entry points used by PortalServer ----
    synchronized byte[] file(String path) {
        return files.get(path);
    }

    synchronized String openEmailLink(String key) {
        EmailKey k = emailKeys.remove(key);
        Consumer c = k == null ? null : k.consumer;
        if (c == null || !c.STATUS.equals("ACTIVE") || !k.email.equals(c.EMAIL)) return "This verification link is no longer valid.";
        c.EMAIL_VERIFIED = true;
        return "E-mail address " + c.EMAIL + " verified.";
    }

    /** Answers an API path (without its /api/ or /api/u/{code}/ prefix); null for an unknown path. */
    synchronized Res call(String path, Req q) {
        if (path.equals("Authenticate/Utility")) return utilities(q);
        String name = path.startsWith("ConsumerInfo/") ? path.substring(13) : "";
        if (!NAMES.contains(name)) return null;
        if (name.equals("Registration")) return register(q);
        if (name.equals("Login")) return login(q);
        Session s = sessions.get(q.token);
        if (s == null || !s.active && !name.endsWith("OTP")) return err(SESSION);
        Consumer c = s.consumer;
        String mobile = q.str("MOBILE_NO");
        if (mobile != null && !mobile.equals(c.MOBILE_NO)) return err("Mobile number does not match your login");
        switch (name) {
            case "ResentOTP": return resend(s);
            case "VerifyOTP": return verify(s, q);
            case "SearchAccount": return search(c, q);
            case "AddAccount": return addAccount(c, q);
            case "LinkedAccount": return linkedAccounts(c);
            case "ConsumerDetails": return ok("Consumer details found").with("ConsumerDetails", profile(c, q.base));
            case "UpdateDetails": return updateDetails(c, q);
            case "VerifyEmail": return verifyEmail(c, q);
            case "Deactivate": return deactivate(c);
            case "UploadPhoto": return uploadPhoto(c, q);
            case "DownloadBill": return downloadBill(c, q);
            case "DownloadReceipt": return downloadReceipt(c, q);
            case "SaveEmployeeRating": return saveRating(c, q);
            default: break;
        }
        String no = q.str("ACCOUNT_NO");
        if (no == null) return err("Please add an account first");
        Link link = c.links.stream().filter(l -> l.ACTIVE && l.ACCOUNT_NO.equals(no)
                && (q.scope == null || l.UTILITY_CODE == q.scope)).findFirst().orElse(null);
        if (link == null) return err("Account not linked to your profile");
        Account a = account(link.UTILITY_CODE, no);
        switch (name) {
            case "SetDefaultAccount":
                c.links.forEach(l -> l.IS_DEFAULT = l == link);
                return ok("Account " + no + " set as default");
            case "DeactivateAccount": return unlink(c, link);
            case "BillDetails": return billDetails(a);
            case "ConnectionDetails": return connection(a);
            case "BillHistory": return billHistory(a);
            case "ConsumptionHistory": return consumptionHistory(a);
            case "PaymentHistory": return paymentHistory(a);
            case "VisitHistory": return visitHistory(a, q.base);
            case "AdviceHistory": return adviceHistory(a);
            case "GetScheduleVisit": return getSchedule(a);
            case "SetScheduleVisit": return setSchedule(a, q);
            case "GetMeterReaderInfo": return meterReader(a, q.base);
            case "TrustBilling": return trustBilling(a, q);
            default: throw new IllegalStateException(name);
        }
    }

    // ---- sign-in ----
    private Res register(Req q) {
        String mobile = q.str("MOBILE_NO");
        String bad = mobile == null || !mobile.matches("[6-9]\\d{9}") ? "Please enter a valid 10-digit mobile number"
                : badDetails(q.str("USER_NAME"), q.str("EMAIL"));
        if (bad != null) return err(bad);
        Consumer c = consumer(mobile);
        if (c != null && c.STATUS.equals("ACTIVE")) return err("Mobile number already registered. Please login.");
        if (c == null) {
            c = new Consumer();
            c.ID = ++lastConsumerId;
            c.MOBILE_NO = mobile;
            c.STATUS = "PENDING";
            seed.consumers.add(c);
        }
        c.USER_NAME = q.str("USER_NAME");
        c.EMAIL = q.str("EMAIL");
        return signIn(c, q);
    }

    private Res login(Req q) {
        Consumer c = consumer(q.str("MOBILE_NO"));
        if (c == null || !c.STATUS.equals("ACTIVE")) return err("Mobile number not registered. Please register first.");
        return signIn(c, q);
    }

    private Res signIn(Consumer c, Req q) {
        q.tokenOut = randomKey(32);
        sessions.put(q.tokenOut, new Session(c));
        sendOtp(c.MOBILE_NO);
        return ok("OTP sent to " + mask(c.MOBILE_NO)).with("ConsumerDetails", profile(c, q.base));
    }

    private Res resend(Session s) {
        if (s.active) return err("OTP already verified");
        sendOtp(s.consumer.MOBILE_NO);
        return ok("OTP resent to " + mask(s.consumer.MOBILE_NO));
    }

    private Res verify(Session s, Req q) {
        Consumer c = s.consumer;
        if (!s.active) {
            Otp o = otps.get(c.MOBILE_NO);
            if (o == null || o.used || !Instant.now().isBefore(o.expires)) return err("OTP expired. Please resend.");
            if (o.attempts >= seed.settings.otpMaxAttempts) return err("Too many attempts. Please resend OTP.");
            if (!o.code.equals(q.str("OTP_NO"))) {
                o.attempts++;
                return err("Invalid OTP");
            }
            o.used = true;
            s.active = true;
            c.STATUS = "ACTIVE";
        }
        return ok("OTP verified").with("ConsumerDetails", profile(c, q.base));
    }

    private void sendOtp(String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        otps.put(mobile, new Otp(code, Instant.now().plusSeconds(seed.settings.otpTtlSeconds)));
        System.out.println("OTP for " + mobile + ": " + code);
        toOutbox(mobile + " " + code);
    }

    // ---- utilities and linked accounts ----
    private Res utilities(Req q) {
        String type = q.str("TYPE");
        if (seed.utilities.stream().noneMatch(u -> u.TYPE.equals(type))) return err("Invalid utility type");
        List<Res> list = seed.utilities.stream().filter(u -> u.TYPE.equals(type))
                .sorted(Comparator.comparing(u -> u.UTILITY_NAME))
                .map(u -> new Res().with("UTILITY_CODE", u.UTILITY_CODE).with("UTILITY_TYPE", u.UTILITY_TYPE)
                        .with("UTILITY_NAME", u.UTILITY_NAME).with("API_URL", q.base + "u/" + u.UTILITY_CODE + "/")
                        .with("UTILITY_LOGO", q.base + "files/logos/" + u.UTILITY_CODE + ".png"))
                .collect(Collectors.toList());
        return ok("Utilities found").with("Utility", list);
    }

    private Res search(Consumer c, Req q) {
        String no = q.str("ACCOUNT_NO");
        List<Account> hits = seed.accounts.stream().filter(a -> a.ACCOUNT_NO.equals(no)
                && (q.scope == null || a.UTILITY_CODE == q.scope)).collect(Collectors.toList());
        if (hits.isEmpty()) return err("No account found with this account number");
        if (hits.size() > 1) return err("Select utility");
        Account a = hits.get(0);
        if (!a.STATUS.equals("ACTIVE")) return err("Account " + no + " is not active");
        Link l = link(c, a);
        if (l != null && l.ACTIVE) return err("Account already linked to your profile");
        return ok("Account found").with("AccountDetails", accountView(a, false, 0));
    }

    private Res addAccount(Consumer c, Req q) {
        String no = q.str("ACCOUNT_NO");
        Account a = account(q.num("UTILITY_CODE", 0), no);
        if (a == null || !a.STATUS.equals("ACTIVE")) return err("No account found with this account number");
        if (util(a.UTILITY_CODE).UTILITY_TYPE != q.num("UTILITY_TYPE", 0)) return err("Utility type does not match the account");
        Link l = link(c, a);
        if (l != null && l.ACTIVE) return err("Account already added.");
        if (l == null) {
            l = new Link();
            l.ID = ++lastLinkId;
            l.UTILITY_CODE = a.UTILITY_CODE;
            l.ACCOUNT_NO = no;
            c.links.add(l);
        }
        l.ACTIVE = true;
        l.IS_DEFAULT = c.links.stream().noneMatch(o -> o.ACTIVE && o.IS_DEFAULT);
        return ok("Account " + no + " added successfully");
    }

    private Res linkedAccounts(Consumer c) {
        List<Res> list = c.links.stream().filter(l -> l.ACTIVE)
                .sorted(Comparator.comparing((Link l) -> !l.IS_DEFAULT).thenComparingInt(l -> l.ID))
                .map(l -> accountView(account(l.UTILITY_CODE, l.ACCOUNT_NO), l.IS_DEFAULT, l.ID))
                .collect(Collectors.toList());
        return ok(list.isEmpty() ? "No account linked to your profile" : "Linked accounts found").with("LinkedAccounts", list);
    }

    private Res unlink(Consumer c, Link link) {
        link.ACTIVE = false;
        if (link.IS_DEFAULT) {
            link.IS_DEFAULT = false;
            c.links.stream().filter(l -> l.ACTIVE).min(Comparator.comparingInt(l -> l.ID)).ifPresent(l -> l.IS_DEFAULT = true);
        }
        return ok("Account " + link.ACCOUNT_NO + " removed");
    }

    private Res accountView(Account a, boolean isDefault, int id) {
        return new Res().with("ACCOUNT_NO", a.ACCOUNT_NO).with("CONSUMER_NAME", a.NAME).with("CONSUMER_ADDRESS", a.ADDRESS)
                .with("CONSUMER_EMAIL", a.EMAIL).with("CONSUMER_MOBILE_NO", a.PHONE).with("CONSUMER_FATHER_NAME", a.FATHER_NAME)
                .with("IS_DEFAULT", isDefault).with("UTILITY_TYPE", util(a.UTILITY_CODE).UTILITY_TYPE)
                .with("UTILITY_CODE", a.UTILITY_CODE).with("ID", id);
    }

    private Res connection(Account a) {
        Res d = new Res().with("ACCOUNT_NO", a.ACCOUNT_NO).with("NAME", a.NAME).with("PHONE", a.PHONE)
                .with("FATHER_NAME", a.FATHER_NAME).with("ADDRESS", a.ADDRESS).with("EMAIL", a.EMAIL)
                .with("LEVEL3_NAME", a.LEVEL3_NAME).with("METER_NUMBER", a.METER_NUMBER).with("CONTRACT_LOAD", a.CONTRACT_LOAD)
                .with("CONTRACT_LOAD_UNIT_NAME", a.CONTRACT_LOAD_UNIT_NAME).with("TARIFF_NAME", util(a.UTILITY_CODE).TARIFF_NAME);
        return ok("Connection details found").with("CONNECTION_DETAILS", d);
    }

    // ---- bills and payments ----
    private List<Row> rows(Account a) {
        Util u = util(a.UTILITY_CODE);
        Map<Bill, List<Payment>> paidTo = new HashMap<>();
        double beforeFirst = 0;
        for (Payment p : sortedPayments(a)) {
            if (!p.PAYMENT_STATUS.equals("Clear")) continue;
            Bill target = null;
            for (Bill b : a.bills) {
                boolean hit = p.BILL_NUMBER != null ? b.BILL_NUMBER.equals(p.BILL_NUMBER)
                        : !b.billDate().isAfter(LocalDateTime.parse(p.PAYMENT_DATE).toLocalDate());
                if (hit) target = b;
            }
            if (target == null) beforeFirst += p.AMOUNT;
            else paidTo.computeIfAbsent(target, k -> new ArrayList<>()).add(p);
        }
        List<Row> rows = new ArrayList<>();
        double prev = a.INITIAL_READING, carry = a.OPENING_BALANCE - beforeFirst;
        LocalDate prevDate = LocalDate.parse(a.INITIAL_READING_DATE);
        for (Bill b : a.bills) {
            Row r = new Row();
            LocalDate read = LocalDate.parse(b.READING_DATE);
            r.bill = b;
            r.prevReading = prev;
            r.prevDate = prevDate;
            r.units = round2((b.CURRENT_READING - prev) * a.MULTIPLYING_FACTOR);
            r.days = (int) DAYS.between(prevDate, read);
            r.charges = round2(u.FIXED_CHARGE + r.units * u.RATE);
            r.arrears = round2(carry);
            r.net = round2(Math.max(0, r.charges + carry));
            r.billDate = b.billDate();
            r.due = r.billDate.plusDays(u.DUE_DAYS);
            for (Payment p : paidTo.getOrDefault(b, List.of())) {
                r.paid = round2(r.paid + p.AMOUNT);
                if (r.paidDate == null && r.paid >= r.net - 0.005) r.paidDate = LocalDateTime.parse(p.PAYMENT_DATE).toLocalDate();
            }
            if (r.paidDate == null && r.net <= 0) r.paidDate = r.billDate;
            carry = r.net - r.paid;
            prev = b.CURRENT_READING;
            prevDate = read;
            rows.add(r);
        }
        return rows;
    }

    private Res billDetails(Account a) {
        List<Row> rows = rows(a);
        if (rows.isEmpty()) return ok("No bill details found").with("ConsumerBill", null);
        Row r = rows.get(rows.size() - 1);
        Res bill = new Res().with("NAME", a.NAME).with("ACCOUNT_NO", a.ACCOUNT_NO).with("DUE_DATE", r.due.format(DAY))
                .with("PAID_DATE", r.paidDate == null ? null : r.paidDate.format(DAY)).with("PAID_STATUS", r.isPaid())
                .with("DAYS_LEFT", (int) DAYS.between(today(), r.due))
                .with("CURRENT_DUE_AMOUNT", round2(Math.max(0, r.net - r.paid))).with("CURRENT_PAID_AMOUNT", r.paid);
        return ok("Bill details found").with("ConsumerBill", bill);
    }

    private Res billHistory(Account a) {
        List<Res> list = newestFirst(rows(a)).stream().map(r -> new Res().with("BILL_NUMBER", r.bill.BILL_NUMBER)
                .with("BILL_DATE", r.billDate.format(DAY)).with("BILLING_CYCLE_NAME", cycle(r.bill))
                .with("NET_BILL_AMOUNT", money(r.net)).with("DUE_DATE", r.due.format(DAY))).collect(Collectors.toList());
        return ok(list.isEmpty() ? "No bill history found" : "Bill history found").with("BILLING_HISTORY", list);
    }

    private Res consumptionHistory(Account a) {
        List<Res> list = newestFirst(rows(a)).stream().map(r -> new Res().with("BILLING_CYCLE_NAME", cycle(r.bill))
                .with("BILL_TYPE_NAME", r.bill.BILL_TYPE_NAME).with("METER_STATUS", r.bill.METER_STATUS)
                .with("CONSUMPTION", r.units).with("CONSUMPTION_DAYS", r.days)).collect(Collectors.toList());
        return ok(list.isEmpty() ? "No consumption history found" : "Consumption history found").with("CONSUMPTION_HISTORY", list);
    }

    private Res paymentHistory(Account a) {
        List<Res> list = newestFirst(sortedPayments(a)).stream().map(p -> new Res()
                .with("TRANSACTION_NUMBER", p.TRANSACTION_NUMBER).with("PAYMENT_DATE", LocalDateTime.parse(p.PAYMENT_DATE).format(STAMP))
                .with("PAYMENT_STATUS", p.PAYMENT_STATUS).with("MODE", p.MODE).with("AMOUNT", p.AMOUNT)).collect(Collectors.toList());
        return ok(list.isEmpty() ? "No payment history found" : "Payment history found").with("PAYMENT_HISTORY", list);
    }

    private Res downloadBill(Consumer c, Req q) {
        String no = q.str("BILL_NUMBER");
        for (Account a : linkedAccounts(c, q.scope)) {
            for (Row r : rows(a)) {
                if (!r.bill.BILL_NUMBER.equals(no)) continue;
                Util u = util(a.UTILITY_CODE);
                String unit = UNITS[u.UTILITY_TYPE];
                return download(q, "Bill_" + no + ".pdf", Pdf.write(u.UTILITY_NAME + " - Bill " + no, List.of(
                        "Account No: " + a.ACCOUNT_NO, "Name: " + a.NAME, "Address: " + orDash(a.ADDRESS),
                        "Billing cycle: " + cycle(r.bill), "Bill date: " + r.billDate.format(DAY), "Due date: " + r.due.format(DAY),
                        "Previous reading: " + plain(r.prevReading) + " on " + r.prevDate.format(DAY),
                        "Current reading: " + plain(r.bill.CURRENT_READING) + " on " + LocalDate.parse(r.bill.READING_DATE).format(DAY),
                        "Consumption: " + plain(r.units) + " " + unit + " in " + r.days + " days",
                        "Fixed charge: Rs. " + money(u.FIXED_CHARGE),
                        "Usage charge: " + plain(r.units) + " x Rs. " + money(u.RATE) + " = Rs. " + money(r.units * u.RATE),
                        "Arrears: Rs. " + money(r.arrears), "Net bill amount: Rs. " + money(r.net),
                        "Paid: Rs. " + money(r.paid) + (r.isPaid() ? " (paid)" : " (due)"))));
            }
        }
        return err("Bill not found");
    }

    private Res downloadReceipt(Consumer c, Req q) {
        String no = q.str("RECEIPT_NO");
        for (Account a : linkedAccounts(c, q.scope)) {
            for (Payment p : a.payments) {
                if (!p.TRANSACTION_NUMBER.equals(no)) continue;
                if (!p.PAYMENT_STATUS.equals("Clear")) return err("Receipt is available only for successful payments");
                return download(q, "Receipt_" + no + ".pdf", Pdf.write(util(a.UTILITY_CODE).UTILITY_NAME + " - Payment receipt", List.of(
                        "Transaction No: " + no, "Date: " + LocalDateTime.parse(p.PAYMENT_DATE).format(STAMP),
                        "Account No: " + a.ACCOUNT_NO, "Name: " + a.NAME, "Mode: " + p.MODE,
                        "Amount: Rs. " + money(p.AMOUNT), "Status: " + p.PAYMENT_STATUS)));
            }
        }
        return err("Receipt not found");
    }

    private Res download(Req q, String name, byte[] pdf) {
        String path = "dl/" + randomKey(16) + "/" + name;
        files.put(path, pdf);
        return ok("File ready").with("FILE_PATH", q.base + "files/" + path);
    }

    // ---- visits, requests, schedule, meter reader ----
    private Res visitHistory(Account a, String base) {
        List<Res> list = a.visits.stream()
                .sorted(Comparator.comparing((Visit v) -> bill(a, v.BILL_NUMBER).READING_DATE).reversed())
                .map(v -> {
                    Bill b = bill(a, v.BILL_NUMBER);
                    Reader m = reader(v.METER_READER_ID);
                    String images = base + "files/visits/" + v.ID + "/";
                    return new Res().with("READING_DATE", LocalDate.parse(b.READING_DATE).format(DAY))
                            .with("BILLING_CYCLE_NAME", cycle(b)).with("METER_IMAGE_PATH1", images + "1.jpg")
                            .with("METER_IMAGE_PATH2", images + "2.jpg").with("METER_NUMBER", a.METER_NUMBER)
                            .with("METER_MAKE_NAME", a.METER_MAKE_NAME).with("METER_STATUS", b.METER_STATUS)
                            .with("MR_NAME", m.USERNAME).with("MR_MOBILE", m.MOBILE_NO).with("CURRENT_KWH", plain(b.CURRENT_READING))
                            .with("CURRENT_KVAH", v.CURRENT_KVAH).with("MAX_DEMAND_KW", v.MAX_DEMAND_KW)
                            .with("MAX_DEMAND_KVA", v.MAX_DEMAND_KVA).with("POLE_METER_FLAG", v.POLE_METER_FLAG)
                            .with("POLE_METER_STATUS_NAME", v.POLE_METER_STATUS_NAME);
                }).collect(Collectors.toList());
        return ok(list.isEmpty() ? "No visit history found" : "Visit history found").with("VISIT_HISTORY", list);
    }

    private Res adviceHistory(Account a) {
        List<Res> list = a.requests.stream().sorted(Comparator.comparing((Request r) -> r.REQUEST_DATE).reversed())
                .map(r -> new Res().with("REFERENCE_NO", r.REFERENCE_NO).with("REQUEST_DATE", LocalDate.parse(r.REQUEST_DATE).format(DAY))
                        .with("PROCESS_NAME", r.PROCESS_NAME).with("STATUS", r.STATUS)).collect(Collectors.toList());
        return ok(list.isEmpty() ? "No service requests found" : "Service requests found").with("ADVICE_HISTORY", list);
    }

    private Res getSchedule(Account a) {
        if (a.scheduleTo == null || a.scheduleTo.isBefore(today())) return ok("No visit scheduled").with("ScheduledVisit", new Res());
        return ok("Visit scheduled").with("ScheduledVisit", new Res().with("ACCOUNT_NO", a.ACCOUNT_NO)
                .with("SCHEDULE_FROM", a.scheduleFrom.format(DAY)).with("SCHEDULE_TO", a.scheduleTo.format(DAY))
                .with("SCHEDULE_SLOT", a.scheduleSlot).with("METER_READER_USER_ID", a.METER_READER_ID));
    }

    private Res setSchedule(Account a, Req q) {
        LocalDate from = date(q.str("SCHEDULE_FROM")), to = date(q.str("SCHEDULE_TO"));
        LocalDate first = today(), last = first.plusDays(seed.settings.scheduleWindowDays);
        int slot = q.num("SCHEDULE_SLOT", -1);
        if (from == null || to == null) return err("Please select the visit dates");
        if (to.isBefore(from)) return err("The 'to' date cannot be before the 'from' date");
        if (from.isBefore(first) || to.isAfter(last)) return err("Visit dates must be between " + first.format(DAY) + " and " + last.format(DAY));
        if (slot < 0 || slot >= SLOTS.length) return err("Please select a valid time slot");
        a.scheduleFrom = from;
        a.scheduleTo = to;
        a.scheduleSlot = slot;
        return ok("Meter reading visit scheduled from " + from.format(DAY) + " to " + to.format(DAY) + " (" + SLOTS[slot] + ")");
    }

    private Res meterReader(Account a, String base) {
        Visit latest = a.visits.stream().max(Comparator.comparing(v -> bill(a, v.BILL_NUMBER).READING_DATE)).orElse(null);
        Reader m = reader(latest != null ? latest.METER_READER_ID : a.METER_READER_ID);
        if (m == null) return err("No meter reader assigned");
        double avg = seed.ratings.stream().filter(r -> r.METER_READER_ID == m.ID).mapToInt(r -> r.USER_RATING).average().orElse(0);
        return ok("Meter reader found").with("meterReaderInfo", new Res().with("USER_CODE", m.USER_CODE)
                .with("USERNAME", m.USERNAME).with("PHOTO", base + "files/readers/" + m.USER_CODE + ".jpg")
                .with("USER_RATING", (int) Math.round(avg))
                .with("VISITED_DATE", latest == null ? "-" : LocalDate.parse(bill(a, latest.BILL_NUMBER).READING_DATE).format(DAY)));
    }

    private Res saveRating(Consumer c, Req q) {
        String code = q.str("USER_CODE");
        Reader m = seed.meterReaders.stream().filter(r -> r.USER_CODE.equals(code)
                && (q.scope == null || r.UTILITY_CODE == q.scope)).findFirst().orElse(null);
        if (m == null) return err("Meter reader not found");
        boolean mine = linkedAccounts(c, m.UTILITY_CODE).stream().anyMatch(a -> a.METER_READER_ID == m.ID
                || a.visits.stream().anyMatch(v -> v.METER_READER_ID == m.ID));
        if (!mine) return err("You can rate only the meter reader of your own accounts");
        int stars = q.num("USER_RATING", 0);
        if (stars < 1 || stars > 5) return err("Please select a rating");
        Rating r = seed.ratings.stream().filter(o -> o.METER_READER_ID == m.ID && o.CONSUMER_ID == c.ID).findFirst().orElse(null);
        if (r == null) {
            r = new Rating();
            r.METER_READER_ID = m.ID;
            r.CONSUMER_ID = c.ID;
            seed.ratings.add(r);
        }
        r.USER_RATING = stars;
        r.REVIEW = q.str("REVIEW");
        return ok("Thank you for your feedback");
    }

    // ---- trust billing ----
    private Res trustBilling(Account a, Req q) {
        Util u = util(a.UTILITY_CODE);
        Double reading = number(q.str("READING"));
        if (reading == null) return err("Please enter a valid reading");
        if (q.str("DEMAND") != null && number(q.str("DEMAND")) == null) return err("Please enter a valid demand");
        double last = a.bills.isEmpty() ? a.INITIAL_READING : a.bills.get(a.bills.size() - 1).CURRENT_READING;
        if (reading < last) return err("Reading cannot be less than previous reading (" + plain(last) + ")");
        byte[] meter = photo(q.str("METER_PHOTO")), self = photo(q.str("CONSUMER_PHOTO"));
        if (meter == null || self == null) return err("Please attach a photo of the meter and a photo of yourself");
        LocalDate today = today();
        if (a.bills.stream().anyMatch(b -> YearMonth.from(LocalDate.parse(b.READING_DATE)).equals(YearMonth.from(today)))) {
            return err("Bill already generated for this billing cycle");
        }
        Bill b = new Bill();
        b.BILL_NUMBER = String.format("%s%s%06d", u.BILL_PREFIX, today.format(DateTimeFormatter.ofPattern("yyMM")), ++billSeq);
        b.READING_DATE = today.toString();
        b.CURRENT_READING = reading;
        b.BILL_TYPE_NAME = "Trust Billing";
        a.bills.add(b);
        files.put("trust/" + b.BILL_NUMBER + "/meter.jpg", meter);
        files.put("trust/" + b.BILL_NUMBER + "/consumer.jpg", self);
        List<Row> rows = rows(a);
        Row r = rows.get(rows.size() - 1);
        return ok("Bill " + b.BILL_NUMBER + " generated: ₹ " + money(r.net) + ", due " + r.due.format(DAY));
    }

    private static byte[] photo(String base64) {
        if (base64 == null) return null;
        try {
            int start = base64.indexOf("base64,");
            byte[] b = Base64.getMimeDecoder().decode(start < 0 ? base64 : base64.substring(start + 7));
            return Images.isImage(b) ? b : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    // ---- profile ----
    private Res updateDetails(Consumer c, Req q) {
        String name = q.str("USER_NAME"), email = q.str("EMAIL");
        String bad = badDetails(name, email);
        if (bad != null) return err(bad);
        if (!email.equals(c.EMAIL)) c.EMAIL_VERIFIED = false;
        c.USER_NAME = name;
        c.EMAIL = email;
        return ok("Profile updated");
    }

    private Res verifyEmail(Consumer c, Req q) {
        if (c.EMAIL == null) return err("Please add an e-mail address first");
        if (c.EMAIL_VERIFIED) return err("Email already verified");
        String key = randomKey(24), link = q.base + "verify-email/" + key;
        emailKeys.put(key, new EmailKey(c, c.EMAIL));
        toOutbox(c.EMAIL + " " + link);
        return ok("Verification link sent to " + c.EMAIL.charAt(0) + "…" + c.EMAIL.substring(c.EMAIL.indexOf('@')));
    }

    private Res deactivate(Consumer c) {
        c.STATUS = "INACTIVE";
        for (Link l : c.links) {
            l.ACTIVE = false;
            l.IS_DEFAULT = false;
        }
        sessions.values().removeIf(s -> s.consumer == c);
        return ok("Your profile has been deactivated");
    }

    private Res uploadPhoto(Consumer c, Req q) {
        boolean good = q.upload != null && q.upload.length <= 5 << 20 && Images.isImage(q.upload);
        if (good) {
            files.put("consumers/" + c.ID + ".jpg", q.upload);
            c.photoVersion++;
        }
        return new Res().with("IS_ERROR", String.valueOf(!good))
                .with("ERROR_MESSAGE", good ? "Photo uploaded" : "Please choose a JPEG or PNG image of at most 5 MB")
                .with("FILE_URL", good ? photoUrl(c, q.base) : null);
    }

    private Res profile(Consumer c, String base) {
        return new Res().with("ID", c.ID).with("USER_NAME", c.USER_NAME).with("MOBILE_NO", c.MOBILE_NO).with("EMAIL", c.EMAIL)
                .with("PHOTO", photoUrl(c, base)).with("EMAIL_VERIFIED", c.EMAIL_VERIFIED);
    }

    private static String photoUrl(Consumer c, String base) {
        return c.photoVersion == 0 ? null : base + "files/consumers/" + c.ID + ".jpg?v=" + c.photoVersion;
    }

    private static String badDetails(String name, String email) {
        if (name == null) return "Please enter your name";
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}")) return "Please enter a valid e-mail address";
        return null;
    }

    // ---- lookups and helpers ----
    private Util util(int code) {
        return seed.utilities.stream().filter(u -> u.UTILITY_CODE == code).findFirst().orElse(null);
    }

    private Reader reader(int id) {
        return seed.meterReaders.stream().filter(r -> r.ID == id).findFirst().orElse(null);
    }

    private Account account(int code, String no) {
        return seed.accounts.stream().filter(a -> a.UTILITY_CODE == code && a.ACCOUNT_NO.equals(no)).findFirst().orElse(null);
    }

    private static Bill bill(Account a, String no) {
        return a.bills.stream().filter(b -> b.BILL_NUMBER.equals(no)).findFirst().orElse(null);
    }

    private Consumer consumer(String mobile) {
        return seed.consumers.stream().filter(c -> c.MOBILE_NO.equals(mobile) && !c.STATUS.equals("INACTIVE")).findFirst().orElse(null);
    }

    private static Link link(Consumer c, Account a) {
        return c.links.stream().filter(l -> l.UTILITY_CODE == a.UTILITY_CODE && l.ACCOUNT_NO.equals(a.ACCOUNT_NO)).findFirst().orElse(null);
    }

    private List<Account> linkedAccounts(Consumer c, Integer scope) {
        return c.links.stream().filter(l -> l.ACTIVE && (scope == null || l.UTILITY_CODE == scope))
                .map(l -> account(l.UTILITY_CODE, l.ACCOUNT_NO)).collect(Collectors.toList());
    }

    private static List<Payment> sortedPayments(Account a) {
        List<Payment> list = new ArrayList<>(a.payments);
        list.sort(Comparator.comparing(p -> LocalDateTime.parse(p.PAYMENT_DATE)));
        return list;
    }

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    private LocalDate today() {
        return seed.settings.today != null ? LocalDate.parse(seed.settings.today) : LocalDate.now(ZoneId.of(seed.settings.zone));
    }

    private static LocalDate date(String s) {
        for (DateTimeFormatter f : LENIENT) {
            try {
                return s == null ? null : LocalDate.parse(s, f);
            } catch (DateTimeParseException e) {
                // try the next format
            }
        }
        return null;
    }

    private static String cycle(Bill b) {
        return LocalDate.parse(b.READING_DATE).format(CYCLE);
    }

    private static Double number(String s) {
        try {
            double d = Double.parseDouble(s);
            return Double.isFinite(d) ? d : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double round2(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static String plain(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }

    private static String orDash(String s) {
        return s == null ? "-" : s;
    }

    private static String mask(String mobile) {
        return mobile.substring(0, 2) + "XXXXXX" + mobile.substring(8);
    }

    private String randomKey(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private void toOutbox(String line) {
        try {
            if (outbox.getParent() != null) Files.createDirectories(outbox.getParent());
            Files.writeString(outbox, line + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void validate() {
        Set<String> seen = new HashSet<>();
        for (Util u : seed.utilities) need(seen.add("utility " + u.UTILITY_CODE) && u.UTILITY_TYPE >= 1 && u.UTILITY_TYPE <= 3, "utility " + u.UTILITY_CODE);
        for (Account a : seed.accounts) {
            need(util(a.UTILITY_CODE) != null && seen.add(a.UTILITY_CODE + "/" + a.ACCOUNT_NO), "account " + a.ACCOUNT_NO);
            a.bills.sort(Comparator.comparing(b -> b.READING_DATE));
            double prev = a.INITIAL_READING;
            for (Bill b : a.bills) {
                need(b.CURRENT_READING >= prev && seen.add(b.BILL_NUMBER), "bill " + b.BILL_NUMBER);
                prev = b.CURRENT_READING;
            }
            for (Payment p : a.payments) need(PAYMENT_STATUSES.contains(p.PAYMENT_STATUS) && seen.add(p.TRANSACTION_NUMBER), "payment " + p.TRANSACTION_NUMBER);
            for (Visit v : a.visits) need(bill(a, v.BILL_NUMBER) != null && reader(v.METER_READER_ID) != null, "visit " + v.ID);
        }
        for (Consumer c : seed.consumers) {
            need(c.links.stream().allMatch(l -> account(l.UTILITY_CODE, l.ACCOUNT_NO) != null)
                    && (c.links.isEmpty() || c.links.stream().filter(l -> l.IS_DEFAULT).count() == 1), "links of consumer " + c.ID);
        }
    }

    private static void need(boolean ok, String what) {
        if (!ok) throw new IllegalStateException("Invalid seed: " + what);
    }
}
