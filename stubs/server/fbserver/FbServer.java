// Stand-in for the app's server, which this project cannot have: a small working replacement written
// from what the managers in src/main/java/com/tellavo/fbenergy/webrequests/ send and parse. Plain JDK
// (com.sun.net.httpserver). It checks logins against its users file, stores every upload, answers the
// lists from its data files plus what was uploaded, and builds the histories from the stored uploads.
// stubs/server/README.md lists the endpoints, the data files and the history query contracts.
package fbserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FbServer {

    private static final String VISIT = "PostUploadFarmerVisitURL", FORCE = "PostUploadDataForclyURL";
    private static final String TRIAL = "PostUploadFarmerTrialURL", PREFIELD = "PostUploadFarmerPreFieldURL";
    private static final String MEETING = "PostUploadFarmerMeetingURL", MEETING_PLAN = "PostUploadFarmerMeetingPlanURL";
    private static final String FR_MEETING = "PostUploadFranchiseMeetingURL", ORDER = "PostUploadOrderURL";
    private static final String CLIENT_VISIT = "ClientVisitURL", CLIENT_PLAN = "ClientVisitPlanURL";

    /** Upload endpoints: name -> {id path ("" = the server numbers it), date path(s), required paths...}. */
    private static final Map<String, String[]> UPLOADS = new LinkedHashMap<>();

    static {
        up(VISIT, "visitId", "visitDate", "visitFarmer.FarmerID", "visitDate");
        up(FORCE, "visitId", "visitDate");
        up("PostUploadFarmerVisitPlanURL", "planId", "planVisitDate", "planVisitDate", "plannedFarmers");
        up(TRIAL, "trialId", "trialDate", "trialId", "trialFarmer.FarmerID");
        up(PREFIELD, "trialId", "preFieldDate", "trialId");
        up("PostUploadFarmerFieldDayURL", "trialId", "fieldDayDate", "trialId");
        up(MEETING, "meetingId", "meetingExecutionDate|meetingDate", "meetingId");
        up(MEETING_PLAN, "meetingId", "meetingDate|meetingPlanDate", "meetingId");
        up("PostUploadFarmerMatureSaleURL", "", "", "product.productId");
        up("PostUploadNoVisitURL", "noVisitId", "noVisitDate", "noVisitReason");
        up(FR_MEETING, "meetingId", "meetingDate", "meetingFranchise.franchiseId");
        up("PostUploadComplainURL", "complainId", "complainDate", "product.productId");
        up(ORDER, "id", "orderDate", "product.productId", "quantity");
        up("PostUploadRegisteredFarmersURL", "FarmerID", "", "FarmerName");
        up("PostUploadRegisteredFranchiseURL", "franchiseId", "", "franchiseName");
        up("PostUploadOnDemandFarmersURL", "FarmerID", "FarmerCheckInDatetime", "FarmerName");
        up("PostUploadLeaveURL", "leaveId", "leaveDate", "leaveDate");
        up(CLIENT_VISIT, "ActionId", "MeetingDate", "ClientName");
        up(CLIENT_PLAN, "", "VisitDate", "ClientName");
        up("CheckInURL", "", "DateTime|EntryDate", "UserId");
        up("PostUploadImagesURL", "imageId", "", "imageId", "image");
        up("SaveUserLocation", "", "datetime", "lat", "long");
    }

    private static void up(String name, String... spec) {
        UPLOADS.put(name, spec);
    }

    /** Farmer activity kinds: VType, endpoint, farmer, village, crop and product paths, farmer-list count and date keys. */
    private static final String[][] KINDS = {
        {"FAS", VISIT, "visitFarmer", "visitFarmerVillage", "visitCrop", "visitProduct", "FASVisit", "FASDate"},
        {"DEMO", TRIAL, "trialFarmer", "trialFarmerVillage", "trialCrop", "trialProduct", "DemoVisit", "DemoDate"},
        {"PFD", PREFIELD, "trialFarmer", "trialFarmerVillage", "trialCrop", "trialProduct", "", ""},
        {"FD", "PostUploadFarmerFieldDayURL", "trialFarmer", "trialFarmerVillage", "trialCrop", "trialProduct", "FDVisit", "FDDate"},
        {"MEETING", MEETING, "meetingFarmer", "meetingFarmerVillage", "", "meetingProduct", "MeetingVisit", "MeetingDate"},
    };

    /** Reference lists answered from the data files as they are: endpoint -> list name. */
    private static final Map<String, String> REFERENCE = new HashMap<>();

    static {
        String[] pairs = {"GetVillagesURL", "villages", "GetCropURL", "crops", "GetProductCategoriesURL", "categories",
            "GetProductsURL", "products", "PackSizeURL", "packsizes", "GetReasonsURL", "reasons",
            "GetPrefieldReasonsURL", "prefieldreasons", "GetProblemCauseURL", "problemcauses",
            "GetComplainTypeURL", "complaintypes", "GetDistrictsURL", "districts", "GetDepartmentsURL", "departments",
            "GetDepartmentVisitReasonURL", "departmentreasons", "GetEmployeeURL", "employees",
            "GetCompetitorURL", "competitors", "GetPestsURL", "pests", "GetLeaveTypeURL", "leavetypes",
            "GetBatchURL", "batches", "GetGuestFarmers", "guestfarmers"};
        for (int k = 0; k < pairs.length; k += 2) REFERENCE.put(pairs[k], pairs[k + 1]);
    }

    private static final Comparator<Rec> NEWEST_FIRST = Comparator.comparing(FbServer::dateOf, Comparator.nullsLast(Comparator.reverseOrder()));
    private static final Pattern TODAY = Pattern.compile("today([+-]\\d+)?( .*)?");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** One stored upload. */
    private static final class Rec {
        final String endpoint, uid, id, time;
        final Map<String, String> query;
        final Map<String, Object> body;

        Rec(String endpoint, String uid, String id, String time, Map<String, String> query, Map<String, Object> body) {
            this.endpoint = endpoint;
            this.uid = uid;
            this.id = id;
            this.time = time;
            this.query = query;
            this.body = body;
        }

        /** A later upload of the same record: its non-empty values replace the earlier ones. */
        Rec merge(Rec later) {
            Map<String, Object> b = new LinkedHashMap<>(body);
            for (Map.Entry<String, Object> e : later.body.entrySet()) if (!empty(e.getValue())) b.put(e.getKey(), e.getValue());
            return new Rec(endpoint, uid, id, later.time, later.query, b);
        }
    }

    /** Count and latest date of a group of records. */
    private static final class Agg {
        int n;
        LocalDate last;

        void add(LocalDate d) {
            n++;
            if (d != null && (last == null || d.isAfter(last))) last = d;
        }
    }

    private static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Object> data = new HashMap<>();
    private final Map<String, List<Rec>> store = new HashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> imeiUsers = new ConcurrentHashMap<>();
    private final AtomicLong seq = new AtomicLong();
    private volatile boolean log;

    private FbServer(int port, Path dataDir) throws IOException {
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir, "*.json")) {
            for (Path f : files) data.putAll(asMap(Json.parse(Files.readString(f))));
        }
        for (Map<String, Object> u : list("users")) passwords.put(str(u, "login.Uid"), str(u, "password"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "fbserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with the data files of dataDir. */
    public static FbServer start(int port, Path dataDir) throws IOException {
        FbServer s = new FbServer(port, dataDir);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The bodies uploaded to one endpoint (e.g. "PostUploadOrderURL"), oldest first. Multipart file parts appear as {fileName, contentType, size}. */
    public List<Map<String, Object>> uploads(String endpointName) {
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (store) {
            for (Rec r : store.getOrDefault(endpointName, Collections.emptyList())) out.add(r.body);
        }
        return out;
    }

    /** Args: port [dataDir (default stubs/server/data)]. */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java fbserver.FbServer <port> [dataDir]");
            System.exit(2);
        }
        Path dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        FbServer s = start(Integer.parseInt(args[0]), dataDir);
        s.log = true;
        System.out.println("FbServer listening on " + s.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object reply;
        String name = ex.getRequestURI().getRawPath().replaceFirst("^/+", "").split("/")[0];
        try {
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            reply = route(name, ex.getRequestMethod(), ex.getRequestHeaders().getFirst("Content-Type"), q, body);
        } catch (Fail f) {
            status = f.status;
            reply = map("result", "error", "status", "error", "message", f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = map("result", "error", "status", "error", "message", String.valueOf(e));
        }
        if (log) System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
        byte[] out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    /** Query pairs, keys lower-cased. Splits on '&' and '?' (a caller's query may be followed by the manager's "?UserId="). */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("[&?]")) {
            int eq = part.indexOf('=');
            if (eq > 0) q.put(part.substring(0, eq).toLowerCase(Locale.ROOT), decode(part.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String v) {
        try {
            return v.indexOf('%') < 0 ? v : URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return v;
        }
    }

    private Object route(String name, String method, String contentType, Map<String, String> q, byte[] raw) {
        String[] spec = UPLOADS.get(name);
        if (spec != null) {
            boolean get = name.equals("SaveUserLocation");
            if (!method.equals(get ? "GET" : "POST")) throw new Fail(405, name + " takes " + (get ? "GET" : "POST"));
            return upload(name, spec, q, get ? new LinkedHashMap<String, Object>(q) : body(contentType, raw));
        }
        String uid = pick(q.get("userid"), q.get("uid"));
        String list = REFERENCE.get(name);
        if (list != null) {
            List<Map<String, Object>> rows = list(list);
            if (name.equals("GetProductsURL")) rows = where(rows, "Type", q.get("producttype"));
            if (name.equals("GetEmployeeURL")) rows = where(where(rows, "Type", q.get("type")), "CompCode", q.get("compcode"));
            return rows;
        }
        switch (name) {
            case "SignIn": return signIn(q, body(contentType, raw));
            case "ChangePassword": return changePassword(q, body(contentType, raw));
            case "GetAppVersionURL": return List.of(map("VersionMain", str(data, "VersionMain")));
            case "GetServerDateTime": return List.of(map("ServerDateTime", LocalDateTime.now().format(STAMP)));
            case "GetForceCloseURL": {
                Map<String, Object> u = user(uid);
                return List.of(map("Isactive", u != null && !Boolean.FALSE.equals(u.get("isActive"))));
            }
            case "UserHomeLocationURL": {
                Map<String, Object> u = userByLogin(q.get("userlogin"));
                return u == null || u.get("homeLocation") == null ? map() : u.get("homeLocation");
            }
            case "GetFarmerURL": return farmers();
            case "GetOnDemandFarmerURL": return onDemandFarmers();
            case "GetFranchiseURL": return franchises();
            case "GetFASPlannerURL": return planner(uid, q);
            case "GetFASDailyListURL": return dailyVisits(uid, q);
            case "GetMeetingPlanURL": return meetingPlans(uid, q);
            case "GetFieldTrialURL": return demoPlans(uid);
            case "GetPreFieldURL": return preFields(uid);
            case "GetFieldDayURL": return fieldDays(uid);
            case "GETClientVisitURL": return clientVisits(q, false);
            case "GETClientVisitPlanURL": return clientVisits(q, true);
            case "GetEmployeeLeavesURL": return leaves(pick(q.get("employeeid")));
            case "GetPerformanceIndexURL": return performance(uid, q);
            case "GetFarmerActivityURL": return farmerActivity(q);
            case "GetHistoricalDataURL": return history(uid, q);
            case "GetOrdersDataURL": return orders(uid, q);
            default: throw new Fail(404, "no endpoint /" + name);
        }
    }

    private static Map<String, Object> body(String contentType, byte[] raw) {
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) return multipart(contentType, raw);
        try {
            Object o = Json.parse(new String(raw, StandardCharsets.UTF_8));
            if (o instanceof Map) return asMap(o);
        } catch (IllegalArgumentException e) {
            throw new Fail(400, e.getMessage());
        }
        throw new Fail(400, "a JSON object is expected");
    }

    /** Text parts as strings; file parts as {fileName, contentType, size}. */
    private static Map<String, Object> multipart(String contentType, byte[] raw) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!m.find()) throw new Fail(400, "multipart without boundary");
        byte[] delim = ("--" + m.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Object> out = new LinkedHashMap<>();
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length, next = indexOf(raw, delim, start), headEnd = indexOf(raw, gap, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.ISO_8859_1);
            int from = headEnd + 4, len = Math.max(0, next - 2 - from);
            String name = group(head, "(?i)[;\\s]name=\"([^\"]*)\""), file = group(head, "(?i)filename=\"([^\"]*)\"");
            if (name != null) {
                out.put(name, file == null ? new String(raw, from, len, StandardCharsets.UTF_8)
                    : map("fileName", file, "contentType", pick(group(head, "(?i)content-type:\\s*(\\S+)")), "size", (long) len));
            }
            pos = next;
        }
        return out;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String group(String s, String regex) {
        Matcher m = Pattern.compile(regex).matcher(s);
        return m.find() ? m.group(1) : null;
    }

    // ---------------------------------------------------------------- users

    private Map<String, Object> user(String uid) {
        for (Map<String, Object> u : list("users")) if (str(u, "login.Uid").equals(uid)) return u;
        return null;
    }

    private Map<String, Object> userByLogin(String login) {
        for (Map<String, Object> u : list("users")) if (str(u, "login.Userlogin").equalsIgnoreCase(pick(login))) return u;
        return null;
    }

    /** The user's login object, or {} (the app's refusal) for a wrong login or password; the password comes in the body. */
    private Object signIn(Map<String, String> q, Map<String, Object> body) {
        Map<String, Object> u = userByLogin(q.get("userlogin"));
        if (u == null || !String.valueOf(passwords.get(str(u, "login.Uid"))).equals(str(body, "password"))) return map();
        imeiUsers.put(pick(q.get("imei")), str(u, "login.Uid"));
        return u.get("login");
    }

    private Object changePassword(Map<String, String> q, Map<String, Object> body) {
        String uid = pick(q.get("userid")), old = passwords.get(uid), fresh = str(body, "newPassword");
        if (old == null || !old.equals(str(body, "oldPassword"))) return map("result", "error", "message", "Invalid Password");
        if (fresh.isEmpty()) return map("result", "error", "message", "The new password is empty");
        passwords.put(uid, fresh);
        return map("result", "ok");
    }

    // ---------------------------------------------------------------- uploads

    private Object upload(String name, String[] spec, Map<String, String> q, Map<String, Object> body) {
        for (int k = 2; k < spec.length; k++) if (empty(at(body, spec[k]))) throw new Fail(400, name + ": " + spec[k] + " is missing");
        if (name.equals(FORCE) && pick(q.get("type")).isEmpty()) throw new Fail(400, name + ": type is missing");
        if (name.equals("PostUploadFarmerVisitPlanURL") && date(str(body, "planVisitDate")) == null) throw new Fail(400, name + ": planVisitDate is no date");
        String uid = pick(str(body, "userId"), str(body, "UserId"), q.get("userid"), q.get("uid"));
        if (uid.isEmpty()) uid = imeiUsers.getOrDefault(pick(q.get("imei")), "");
        String id = spec[0].isEmpty() ? "" : str(body, spec[0]);
        if (name.equals(CLIENT_PLAN) && str(body, "VisitDate").isEmpty()) {
            // Plans downloaded from GETClientVisitPlanURL come back with no id and no date: the same plan again.
            for (Rec r : recs(uid, CLIENT_PLAN)) {
                if (same(r.body, body, "ClientName") && same(r.body, body, "MobNo") && same(r.body, body, "MeetingStatus")) id = r.id;
            }
        }
        long n = seq.incrementAndGet();
        if (id.isEmpty()) id = String.valueOf(1000 + n);
        add(new Rec(name, uid, id, LocalDateTime.now().format(STAMP), q, body));
        switch (name) {
            case "SaveUserLocation": return map("result", "success");
            case "PostUploadImagesURL": return map("status", "ok", "message", "Image " + id + " saved");
            case "CheckInURL": return map("status", "ok", "message", str(body, "CheckOut").isEmpty() ? "Checked in" : "Checked out", "VId", id);
            case CLIENT_VISIT: return map("result", "ok", "status", "ok", "message", "Visit saved", "ID", id);
            default: return map("result", "ok");
        }
    }

    private void add(Rec r) {
        synchronized (store) {
            store.computeIfAbsent(r.endpoint, k -> new ArrayList<>()).add(r);
        }
    }

    /**
     * The records of a user (uid null: of everyone) at the given endpoints: first the data's seeded records
     * (records.json, listed under the endpoint's name), then the uploads; uploads of the same id are merged.
     * Force uploads count as farmer visits when their type is farmerVisit.
     */
    private List<Rec> recs(String uid, String... endpoints) {
        Map<String, Rec> byId = new LinkedHashMap<>();
        for (String ep : endpoints) {
            List<Rec> all = new ArrayList<>();
            List<Map<String, Object>> seeds = list(ep);
            for (int k = 0; k < seeds.size(); k++) {
                Map<String, Object> s = seeds.get(k);
                all.add(new Rec(ep, pick(str(s, "userId"), str(s, "UserId")), pick(str(s, UPLOADS.get(ep)[0]), "seed-" + k), "", Map.of(), s));
            }
            synchronized (store) {
                all.addAll(store.getOrDefault(ep, Collections.emptyList()));
            }
            for (Rec r : all) {
                if (uid != null && !uid.equals(r.uid)) continue;
                if (ep.equals(FORCE) && !"farmerVisit".equalsIgnoreCase(r.query.get("type"))) continue;
                String key = (ep.equals(FORCE) ? VISIT : ep) + "|" + r.id;
                Rec old = byId.get(key);
                byId.put(key, old == null ? r : old.merge(r));
            }
        }
        return new ArrayList<>(byId.values());
    }

    /** A farmer visit counts once it was made: the app uploads the day's planned visits too, still without a product. */
    private List<Rec> kindRecs(String endpoint, String uid) {
        // A meeting upload without meetingExecutionDate is a plan, not a held meeting.
        if (endpoint.equals(MEETING)) {
            List<Rec> held = new ArrayList<>();
            for (Rec r : recs(uid, MEETING)) if (!str(r.body, "meetingExecutionDate").isEmpty()) held.add(r);
            return held;
        }
        if (!endpoint.equals(VISIT)) return recs(uid, endpoint);
        List<Rec> visits = recs(uid, VISIT, FORCE);
        visits.removeIf(r -> empty(at(r.body, "visitProduct.productId")));
        return visits;
    }

    private static LocalDate dateOf(Rec r) {
        LocalDate d = date(pickPath(r.body, UPLOADS.get(r.endpoint)[1]));
        return d != null ? d : date(r.time);
    }

    // ---------------------------------------------------------------- lists

    /** The farmer lists' rows plus registered farmers, without visit counts. */
    private List<Map<String, Object>> baseFarmers() {
        List<Map<String, Object>> out = list("farmers");
        for (Rec r : recs(null, "PostUploadRegisteredFarmersURL")) {
            Map<String, Object> b = r.body;
            List<Object> crops = new ArrayList<>();
            double area = 0;
            for (Object c : asList(b.get("crops"))) {
                String cropId = str(c, "cropId");
                crops.add(map("CropID", cropId, "Crop", pick(str(c, "cropName"), str(ref("crops", "CropID", cropId), "Crop")),
                    "CropAcreage", str(c, "cropAcreage"), "CropDuration", str(c, "cropDuration"),
                    "CropSowingDate", str(c, "cropSowingDate"), "CropHarvestingTime", str(c, "cropHarvestingTime")));
                area += number(str(c, "cropAcreage"));
            }
            out.add(map("FarmerID", r.id, "FarmerName", str(b, "FarmerName"), "VillageID", str(b, "village.Vid"),
                "FatherName", str(b, "farmerFatherName"), "Address", str(b, "farmerAddress"), "FarmerCell", str(b, "FarmerCell"),
                "FASDate", "", "FASVisit", "0", "DemoDate", "", "DemoVisit", "0", "FDDate", "", "FDVisit", "0",
                "MeetingDate", "", "MeetingVisit", "0", "CultivationArea", area == 0 ? "" : area % 1 == 0 ? String.valueOf((long) area) : String.valueOf(area), "CropList", crops));
        }
        return out;
    }

    /** Per upper-cased farmer id, the count and latest date of one activity kind over all users. */
    private Map<String, Agg> stats(String[] kind) {
        Map<String, Agg> out = new HashMap<>();
        for (Rec r : kindRecs(kind[1], null)) {
            out.computeIfAbsent(str(r.body, kind[2] + ".FarmerID").toUpperCase(Locale.ROOT), k -> new Agg()).add(dateOf(r));
        }
        return out;
    }

    /** Adds a group's count and latest date to a row's count and date keys. */
    private static void bump(Map<String, Object> row, String countKey, String dateKey, Agg a) {
        if (a == null) return;
        row.put(countKey, String.valueOf((long) number(str(row, countKey)) + a.n));
        LocalDate base = date(str(row, dateKey));
        if (a.last != null && (base == null || a.last.isAfter(base))) row.put(dateKey, a.last.toString());
    }

    private List<Map<String, Object>> farmers() {
        List<Map<String, Object>> rows = baseFarmers();
        for (String[] kind : KINDS) {
            if (kind[6].isEmpty()) continue;
            Map<String, Agg> s = stats(kind);
            for (Map<String, Object> f : rows) bump(f, kind[6], kind[7], s.get(str(f, "FarmerID").toUpperCase(Locale.ROOT)));
        }
        return rows;
    }

    private List<Object> farmerActivity(Map<String, String> q) {
        String id = pick(q.get("farmerid")), type = pick(q.get("vtype")).toUpperCase(Locale.ROOT);
        Map<String, Object> base = find(baseFarmers(), "FarmerID", id);
        List<Object> out = new ArrayList<>();
        for (String[] kind : KINDS) {
            if (!type.isEmpty() && !type.equals(kind[0])) continue;
            Map<String, Object> row = map("VType", kind[0], "TotalVisits", kind[6].isEmpty() ? "0" : pick(str(base, kind[6]), "0"),
                "LastDate", kind[7].isEmpty() ? "" : str(base, kind[7]));
            bump(row, "TotalVisits", "LastDate", stats(kind).get(id.toUpperCase(Locale.ROOT)));
            out.add(row);
        }
        return out;
    }

    private List<Map<String, Object>> franchises() {
        List<Map<String, Object>> rows = list("franchises");
        for (Rec r : recs(null, "PostUploadRegisteredFranchiseURL")) {
            rows.add(map("Partyid", r.id, "Partyname", str(r.body, "franchiseName"), "Address", str(r.body, "address"),
                "Partycell", str(r.body, "franchiseCell"), "TotalVisits", "0", "LastVisitDate", ""));
        }
        Map<String, Agg> meetings = new HashMap<>();
        for (Rec r : recs(null, FR_MEETING)) {
            meetings.computeIfAbsent(str(r.body, "meetingFranchise.franchiseId").toUpperCase(Locale.ROOT), k -> new Agg()).add(dateOf(r));
        }
        for (Map<String, Object> f : rows) bump(f, "TotalVisits", "LastVisitDate", meetings.get(str(f, "Partyid").toUpperCase(Locale.ROOT)));
        return rows;
    }

    private List<Map<String, Object>> onDemandFarmers() {
        List<Map<String, Object>> rows = list("ondemandfarmers");
        for (Rec r : recs(null, "PostUploadOnDemandFarmersURL")) {
            if (!find(rows, "VID", r.id).isEmpty()) continue;   // a check-in of a farmer already listed
            rows.add(map("VID", r.id, "VName", str(r.body, "FarmerName"), "FarmerCell", str(r.body, "FarmerCell"), "TotAcreage", str(r.body, "Acreage")));
        }
        return rows;
    }

    /** A farmer model from a body, with what it lacks filled in from the farmer and guest farmer lists. */
    private Map<String, Object> farmerOf(Object fm) {
        String id = str(fm, "FarmerID");
        Map<String, Object> f = find(baseFarmers(), "FarmerID", id);
        if (f.isEmpty()) f = ref("guestfarmers", "GuestFarmerID", id);
        return map("FarmerID", id, "FarmerName", pick(str(fm, "FarmerName"), str(f, "FarmerName")),
            "FarmerCell", pick(str(fm, "FarmerCell"), str(f, "FarmerCell"), str(f, "CellNo")),
            "Acreage", pick(str(fm, "Acreage"), str(f, "CultivationArea"), str(f, "TotAcreage")),
            "VillageID", pick(str(fm, "VillageID"), str(f, "VillageID")),
            "FarmerFatherName", pick(str(fm, "FarmerFatherName"), str(f, "FatherName")),
            "FarmerAddress", pick(str(fm, "FarmerAddress"), str(f, "Address")));
    }

    /** The app's own FarmerModel keys (as PreferencesData.parseFarmer reads them), for farmers nested in a reply. */
    private Map<String, Object> appFarmer(Object fm) {
        Map<String, Object> out = farmerOf(fm);
        for (String k : new String[]{"fasTotalVisits", "demoTotalVisits", "fieldDayTotalVisits", "preFieldDayTotalVisits", "meetingTotalVisits"}) out.put(k, "0");
        for (String k : new String[]{"fasLastVisitDate", "demoLastVisitDate", "fieldDayLastVisitDate", "preFieldDayLastVisitDate", "meetingLastVisitDate"}) out.put(k, "");
        out.put("cropList", new ArrayList<>());
        if (fm instanceof Map) asMap(fm).forEach((k, v) -> { if (!empty(v)) out.put(k, v); });
        return out;
    }

    /** {Vid as a number, Vname} of a village model, or of the farmer's village when the model has none. */
    private Object[] villageOf(Object vm, String farmerVillageId) {
        String vid = str(vm, "Vid");
        if (vid.isEmpty() || vid.equals("0")) vid = farmerVillageId;
        return new Object[]{(long) number(vid), pick(str(vm, "Vname"), str(ref("villages", "Vid", vid), "Vname"))};
    }

    /** The name in a nested model, or the name its id has in a data list. */
    private String nameOf(Object model, String nameKey, String idKey, String list, String listId, String listName) {
        return pick(str(model, nameKey), str(ref(list, listId, str(model, idKey)), listName));
    }

    private String productOf(Object m) {
        return nameOf(m, "productName", "productId", "products", "Productid", "Productname");
    }

    private String cropOf(Object m) {
        return nameOf(m, "cropName", "cropId", "crops", "CropID", "Crop");
    }

    // ---------------------------------------------------------------- plans

    private List<Map<String, Object>> visitPlans(String uid) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Rec r : recs(uid, "PostUploadFarmerVisitPlanURL")) {
            LocalDate d = date(str(r.body, "planVisitDate"));
            if (d == null) continue;
            List<Object> farmers = new ArrayList<>();
            List<String> names = new ArrayList<>();
            String farmerVillage = "";
            for (Object fm : asList(r.body.get("plannedFarmers"))) {
                Map<String, Object> f = farmerOf(fm);
                farmers.add(map("FarmerID", f.get("FarmerID"), "FarmerName", f.get("FarmerName"), "CropAcreage", f.get("Acreage"), "FarmerCell", f.get("FarmerCell")));
                names.add(str(f, "FarmerName"));
                farmerVillage = pick(farmerVillage, str(f, "VillageID"));
            }
            Object[] v = villageOf(r.body.get("plannedVillage"), farmerVillage);
            out.add(map("VID", r.id, "VDate", d.toString(), "VillageID", v[0], "VillageName", v[1],
                "VStatus", d.isBefore(LocalDate.now()) ? "no" : "yes", "FarmerNames", String.join(", ", names), "FarmersList", farmers));
        }
        return out;
    }

    private List<Object> planner(String uid, Map<String, String> q) {
        YearMonth month = month(pick(q.get("yearmonth"), q.get("vdate")));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : visitPlans(uid)) {
            if (month == null || YearMonth.from(date(str(p, "VDate"))).equals(month)) out.add(p);
        }
        return out;
    }

    private List<Object> dailyVisits(String uid, Map<String, String> q) {
        LocalDate day = date(q.get("vdate"));
        if (day == null) day = LocalDate.now();
        List<Map<String, Object>> farmers = farmers();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : visitPlans(uid)) {
            if (!str(p, "VDate").equals(day.toString())) continue;
            for (Object f : asList(p.get("FarmersList"))) {
                out.add(map("FarmerID", str(f, "FarmerID"), "FarmerName", str(f, "FarmerName"),
                    "FASDate", str(find(farmers, "FarmerID", str(f, "FarmerID")), "FASDate"), "FarmerCell", str(f, "FarmerCell"),
                    "VillageID", p.get("VillageID"), "VillageName", p.get("VillageName"), "VDate", day.toString(),
                    "FASPlanID", p.get("VID") + "-" + str(f, "FarmerID"), "CropAcreage", str(f, "CropAcreage")));
            }
        }
        return out;
    }

    private List<Object> meetingPlans(String uid, Map<String, String> q) {
        YearMonth month = month(q.get("vdate"));
        // Meetings and plans of one meetingId are merged in upload order. A meeting counts as held
        // once a meeting upload has its meetingExecutionDate; a plan upload's date is its
        // meetingPlanDate (the field MeetingPlanDetailActivity edits) when it has one.
        List<Rec> all = new ArrayList<>();
        Map<String, String> executed = new HashMap<>();
        for (Rec r : recs(uid, MEETING)) {
            all.add(r);
            if (!str(r.body, "meetingExecutionDate").isEmpty()) executed.put(r.id, str(r.body, "meetingExecutionDate"));
        }
        for (Rec r : recs(uid, MEETING_PLAN)) {
            Map<String, Object> b = new LinkedHashMap<>(r.body);
            if (!str(b, "meetingPlanDate").isEmpty()) b.put("meetingDate", b.get("meetingPlanDate"));
            all.add(new Rec(r.endpoint, r.uid, r.id, r.time, r.query, b));
        }
        all.sort(Comparator.comparing(r -> r.time));
        Map<String, Rec> meetings = new LinkedHashMap<>();
        for (Rec r : all) meetings.put(r.id, meetings.containsKey(r.id) ? meetings.get(r.id).merge(r) : r);
        List<Object> out = new ArrayList<>();
        for (Rec r : meetings.values()) {
            Map<String, Object> b = r.body, f = farmerOf(b.get("meetingFarmer"));
            String when = iso(pickPath(b, "meetingDate|meetingPlanDate"));
            if (month != null && (date(when) == null || !YearMonth.from(date(when)).equals(month))) continue;
            Object[] v = villageOf(b.get("meetingFarmerVillage"), str(f, "VillageID"));
            Map<String, Object> row = map("MeetingId", r.id, "FarmerID", f.get("FarmerID"), "Farmername", f.get("FarmerName"),
                "MobileNo", f.get("FarmerCell"), "Acreage", f.get("Acreage"), "VillageID", v[0], "VillageName", v[1],
                "Status", executed.containsKey(r.id) ? "1" : "0", "Finalizeguestfarmer", pick(str(b, "meetingFinalizedGuestFarmers"), "no"),
                "productName", productOf(b.get("meetingProduct")), "productId", str(b, "meetingProduct.productId"), "MeetingDate", when);
            if (executed.containsKey(r.id)) row.put("ExecuteMeetingDate", iso(executed.get(r.id)));
            out.add(row);
        }
        return out;
    }

    private List<Object> demoPlans(String uid) {
        List<String> done = new ArrayList<>();
        for (Rec r : recs(uid, TRIAL)) done.add(r.id.toUpperCase(Locale.ROOT));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : list("demoplans")) {
            if (!str(d, "UserId").equals(uid)) continue;
            Map<String, Object> product = ref("products", "Productid", str(d, "Productid"));
            out.add(map("DEMOPlanID", str(d, "DEMOPlanID"), "Productid", str(d, "Productid"), "Productname", str(product, "Productname"),
                "Categoryid", str(product, "Categoryid"), "Categorydesc", str(ref("categories", "Categoryid", str(product, "Categoryid")), "CategoryName"),
                "SpecId", str(d, "SpecId"), "SpecDesc", str(ref("packsizes", "specId", str(d, "SpecId")), "specDesc"),
                "Vstatus", String.valueOf(done.contains(str(d, "DEMOPlanID").toUpperCase(Locale.ROOT)))));
        }
        return out;
    }

    /** Trials (seeded and uploaded) of the user: each is due a pre-field day. */
    private List<Object> preFields(String uid) {
        Map<String, Agg> visits = stats(KINDS[2]);
        List<Object> out = new ArrayList<>();
        for (Rec r : recs(uid, TRIAL)) {
            Map<String, Object> b = r.body, f = farmerOf(b.get("trialFarmer"));
            Object[] v = villageOf(b.get("trialFarmerVillage"), str(f, "VillageID"));
            Agg a = visits.getOrDefault(str(f, "FarmerID").toUpperCase(Locale.ROOT), new Agg());
            out.add(map("FarmerID", f.get("FarmerID"), "FarmerName", f.get("FarmerName"), "NoOfVisit", String.valueOf(a.n),
                "LastVisitDate", a.last == null ? "" : a.last.toString(), "VillageID", v[0], "VillageName", v[1],
                "Productid", str(b, "trialProduct.productId"), "Productname", productOf(b.get("trialProduct")), "TrialId", r.id,
                "FieldDayConfimDate", day(str(b, "trialDueDate")), "CropName", cropOf(b.get("trialCrop"))));
        }
        return out;
    }

    /** Pre-field days (seeded and uploaded) of the user with a decision other than "no": each is due a field day. */
    private List<Object> fieldDays(String uid) {
        Map<String, Agg> visits = stats(KINDS[3]);
        List<Object> out = new ArrayList<>();
        for (Rec r : recs(uid, PREFIELD)) {
            Map<String, Object> b = r.body, f = farmerOf(b.get("trialFarmer"));
            String decision = str(b, "preFieldDecision");
            if (decision.isEmpty() || decision.equalsIgnoreCase("no")) continue;
            Object[] v = villageOf(b.get("trialFarmerVillage"), str(f, "VillageID"));
            Agg a = visits.getOrDefault(str(f, "FarmerID").toUpperCase(Locale.ROOT), new Agg());
            List<Object> guests = new ArrayList<>();
            for (Object g : asList(b.get("preFieldDayGuestFarmers"))) guests.add(appFarmer(g));
            out.add(map("TrialId", r.id, "CropID", str(b, "trialCrop.cropId"), "CropName", cropOf(b.get("trialCrop")),
                "Productname", productOf(b.get("trialProduct")), "NoOfVisit", String.valueOf(a.n), "LastVisitDate", a.last == null ? "" : a.last.toString(),
                "FarmerID", f.get("FarmerID"), "Farmername", f.get("FarmerName"), "VillageID", v[0], "VillageName", v[1],
                "FieldDayConfimDate", day(pickPath(b, "fieldDayDate|trialDueDate|preFieldDate")), "preFieldGuestFarmers", guests));
        }
        return out;
    }

    /** Department (client) visits or visit plans of the user named by ?userlogin=. */
    private List<Object> clientVisits(Map<String, String> q, boolean plans) {
        Map<String, Object> u = userByLogin(q.get("userlogin"));
        List<Object> out = new ArrayList<>();
        if (u == null) return out;
        for (Rec r : recs(str(u, "login.Uid"), plans ? CLIENT_PLAN : CLIENT_VISIT)) {
            Map<String, Object> b = r.body;
            // Uploads carry the visit's reason in MeetingStatus; the managers read the reason back from Agenda.
            Map<String, Object> row = map("ID", r.id, "UserLogin", str(u, "login.Userlogin"), "ClientName", str(b, "ClientName"),
                "MobNo", str(b, "MobNo"), "Agenda", str(b, "MeetingStatus"), "MeetingStatus", plans ? "Planned" : "Visited");
            if (!plans) {
                row.put("CheckIn", str(b, "CheckIn"));
                row.put("CheckOut", str(b, "CheckOut"));
                row.put("MeetingDate", str(b, "MeetingDate"));
                row.put("Remarks", str(b, "Remarks"));
                row.put("Latitude", number(str(b, "Latitude")));
                row.put("Longitude", number(str(b, "Longitude")));
            }
            out.add(row);
        }
        return out;
    }

    private List<Object> leaves(String uid) {
        List<Object> out = new ArrayList<>();
        for (Rec r : recs(uid, "PostUploadLeaveURL")) {
            Map<String, Object> b = r.body;
            out.add(map("leaveID", r.id, "leaveCategory", pick(str(b, "leaveTypeName"), str(ref("leavetypes", "LeaveId", str(b, "leaveType")), "LeaveType"), str(b, "leaveType")),
                "appliedDate", pick(str(b, "dateAdded"), r.time), "leaveDate", str(b, "leaveDate"), "remarks", str(b, "remarks"), "status", pick(str(b, "status"), "Pending")));
        }
        return out;
    }

    private List<Object> performance(String uid, Map<String, String> q) {
        LocalDate today = LocalDate.now(), from = date(q.get("cdatefrom")), to = date(q.get("cdateto"));
        if (from == null) from = today.withDayOfMonth(1);
        if (to == null) to = today;
        long achieved = 0;
        for (String ep : new String[]{VISIT, TRIAL, PREFIELD, "PostUploadFarmerFieldDayURL", MEETING, FR_MEETING, ORDER, CLIENT_VISIT}) {
            for (Rec r : kindRecs(ep, uid)) {
                LocalDate d = dateOf(r);
                if (d != null && !d.isBefore(from) && !d.isAfter(to)) achieved++;
            }
        }
        Map<String, Object> u = user(uid);
        double target = u == null ? 0 : number(str(u, "target")), percent = target == 0 ? 0 : Math.round(achieved * 1000 / target) / 10.0;
        double next = percent < 50 ? 50 : percent < 75 ? 75 : percent < 100 ? 100 : percent;
        return List.of(map("tTarget", String.valueOf((long) target), "tAchieved", String.valueOf(achieved), "tAchPer", String.valueOf(percent),
            "tColor", percent < 50 ? "#F44336" : percent < 75 ? "#FFC107" : "#4CAF50",
            "Monthclosingdaysleft", String.valueOf(ChronoUnit.DAYS.between(today, YearMonth.from(today).atEndOfMonth())),
            "Percentagegapfornextlevel", String.valueOf(Math.round((next - percent) * 10) / 10.0)));
    }

    // ---------------------------------------------------------------- histories

    /** GetHistoricalDataURL: the row shape follows ?VType= (or ?type=); see the README for the contract. */
    private List<Object> history(String uid, Map<String, String> q) {
        String type = pick(q.get("vtype"), q.get("type"), "FAS").toUpperCase(Locale.ROOT);
        LocalDate from = date(q.get("fromdate")), to = date(q.get("todate"));
        for (String[] kind : KINDS) if (kind[0].equals(type)) return farmerHistory(kind, uid, q, from, to);
        String ep;
        switch (type) {
            case "NOVISIT": ep = "PostUploadNoVisitURL"; break;
            case "FRANCHISEMEETING": ep = FR_MEETING; break;
            case "COMPLAIN": ep = "PostUploadComplainURL"; break;
            case "EI": ep = CLIENT_VISIT; break;
            default: return new ArrayList<>();
        }
        String franchisePath = type.equals("COMPLAIN") ? "franchise" : "meetingFranchise";
        List<Rec> rows = new ArrayList<>();
        Map<String, Agg> groups = new HashMap<>();
        for (Rec r : recs(uid, ep)) {
            if (!inRange(dateOf(r), from, to)
                || !matches(q.get("franchiseid"), str(r.body, franchisePath + ".franchiseId"))
                || !matches(q.get("batchno"), str(r.body, "batchNo"))) continue;
            rows.add(r);
            groups.computeIfAbsent(subject(type, r.body), k -> new Agg()).add(dateOf(r));
        }
        rows.sort(NEWEST_FIRST);
        List<Object> out = new ArrayList<>();
        for (Rec r : rows) {
            Map<String, Object> b = r.body;
            Agg g = groups.get(subject(type, b));
            String count = String.valueOf(g.n), last = g.last == null ? "" : g.last.toString(), when = dateOf(r) == null ? "" : dateOf(r).toString();
            if (type.equals("NOVISIT")) {
                out.add(map("VDate", when, "Reason", str(b, "noVisitReason"), "NoOfVisit", count, "LastDate", last));
            } else if (type.equals("EI")) {
                out.add(map("VDate", when, "Reason", str(b, "MeetingStatus"), "NoOfVisit", count, "LastDate", last, "ClientName", str(b, "ClientName")));
            } else {
                Map<String, Object> fm = asMap(b.get(franchisePath)), fr = find(franchises(), "Partyid", str(fm, "franchiseId"));
                Map<String, Object> row = map(type.equals("COMPLAIN") ? "Partyname" : "PartyName", pick(str(fm, "franchiseName"), str(fr, "Partyname")),
                    "Partyid", str(fm, "franchiseId"), "Partymobile", pick(str(fm, "franchiseCell"), str(fr, "Partycell")), "NoOfVisit", count, "LastDate", last);
                if (type.equals("COMPLAIN")) {
                    row.putAll(map("Productname", productOf(b.get("product")),
                        "Specdesc", nameOf(b.get("packsize"), "specName", "specId", "packsizes", "specId", "specDesc"),
                        "BatchNo", str(b, "batchNo"), "CartonNo", str(b, "cartonNumber"), "Remarks", str(b, "complainDesc"),
                        "ComplainType", nameOf(b.get("complainType"), "complainTypeName", "complainTypeId", "complaintypes", "ID", "ComplainType")));
                } else {
                    row.putAll(map("VDate", when, "MeetingAgenda", str(b, "meetingAgenda"), "VStatus", pick(str(b, "status"), "Done")));
                }
                out.add(row);
            }
        }
        return out;
    }

    private static String subject(String type, Map<String, Object> b) {
        switch (type) {
            case "NOVISIT": return str(b, "noVisitReason");
            case "EI": return str(b, "ClientName").toUpperCase(Locale.ROOT);
            case "COMPLAIN": return str(b, "product.productId") + "|" + str(b, "batchNo");
            default: return str(b, "meetingFranchise.franchiseId").toUpperCase(Locale.ROOT);
        }
    }

    /** One row per farmer (latest record first): NoOfVisit and LastDate over the matching records. */
    private List<Object> farmerHistory(String[] kind, String uid, Map<String, String> q, LocalDate from, LocalDate to) {
        Map<String, Rec> latest = new LinkedHashMap<>();
        Map<String, Agg> groups = new HashMap<>();
        List<Rec> rs = kindRecs(kind[1], uid);
        rs.sort(NEWEST_FIRST);
        for (Rec r : rs) {
            Map<String, Object> f = farmerOf(r.body.get(kind[2]));
            String farmerId = str(f, "FarmerID").toUpperCase(Locale.ROOT), villageId = String.valueOf(villageOf(r.body.get(kind[3]), str(f, "VillageID"))[0]);
            String wantVillage = pick(q.get("villageid"));
            if (!inRange(dateOf(r), from, to) || !matches(q.get("farmerid"), farmerId)
                || !(wantVillage.isEmpty() || wantVillage.equals("0") || wantVillage.equals(villageId))) continue;
            latest.putIfAbsent(farmerId, r);
            groups.computeIfAbsent(farmerId, k -> new Agg()).add(dateOf(r));
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Rec> e : latest.entrySet()) {
            Map<String, Object> b = e.getValue().body, f = farmerOf(b.get(kind[2]));
            Agg g = groups.get(e.getKey());
            List<String> crops = new ArrayList<>(), products = new ArrayList<>();
            if (!kind[4].isEmpty()) crops.add(cropOf(b.get(kind[4])));
            products.add(productOf(b.get(kind[5])));
            for (Object p : asList(b.get("farmerVisitProductModels"))) {
                crops.add(cropOf(asMap(p).get("visitCrop")));
                products.add(productOf(asMap(p).get("visitProduct")));
            }
            crops.removeIf(String::isEmpty);
            products.removeIf(String::isEmpty);
            out.add(map("FarmerName", f.get("FarmerName"), "VillageName", villageOf(b.get(kind[3]), str(f, "VillageID"))[1], "VType", kind[0],
                "MobileNo", f.get("FarmerCell"), "CorpName", String.join(", ", crops), "NoOfVisit", String.valueOf(g.n),
                "LastDate", g.last == null ? "" : g.last.toString(), "VStatus", "Done", "ProductDesc", String.join(", ", products),
                "TotAcreage", pick(str(b, "visitFarmerAcre"), str(b, "trialArea"), str(f, "Acreage"))));
        }
        return out;
    }

    /** GetOrdersDataURL: the user's orders, newest first; optional FromDate, ToDate, FranchiseId. */
    private List<Object> orders(String uid, Map<String, String> q) {
        LocalDate from = date(q.get("fromdate")), to = date(q.get("todate"));
        List<Object> out = new ArrayList<>();
        List<Rec> rs = recs(uid, ORDER), arrived = new ArrayList<>(rs);
        rs.sort(NEWEST_FIRST);
        for (Rec r : rs) {
            Map<String, Object> b = r.body, product = ref("products", "Productid", str(b, "product.productId"));
            if (!inRange(dateOf(r), from, to) || !matches(q.get("franchiseid"), str(b, "franchise.franchiseId"))) continue;
            out.add(map("OrderNo", String.valueOf(arrived.indexOf(r) + 1), "VDate", pick(day(str(b, "orderDate")), day(r.time)), "VStatus", pick(str(b, "orderStatus"), "Received"),
                "Cartons", str(b, "quantity"),
                "Category", pick(nameOf(b.get("category"), "categoryName", "categoryId", "categories", "Categoryid", "CategoryName"),
                    str(ref("categories", "Categoryid", str(product, "Categoryid")), "CategoryName")),
                "Brand", productOf(b.get("product")), "Pest", nameOf(b.get("pestModel"), "pestTitle", "pestId", "pests", "VID", "VName"),
                "PackSize", pick(nameOf(b.get("packSize"), "specName", "specId", "packsizes", "specId", "specDesc"), str(ref("packsizes", "specId", str(b, "packSizeId")), "specDesc")),
                "FranchiseName", pick(str(b, "franchise.franchiseName"), str(find(franchises(), "Partyid", str(b, "franchise.franchiseId")), "Partyname"))));
        }
        return out;
    }

    // ---------------------------------------------------------------- helpers

    /** A data list, deep-copied with "today", "today+N", "today-N" (optionally followed by " time") turned into dates. */
    private List<Map<String, Object>> list(String name) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : asList(data.get(name))) out.add(asMap(expand(o)));
        return out;
    }

    private static Object expand(Object o) {
        if (o instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            asMap(o).forEach((k, v) -> m.put(k, expand(v)));
            return m;
        }
        if (o instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object v : asList(o)) l.add(expand(v));
            return l;
        }
        Matcher m = o instanceof String ? TODAY.matcher((String) o) : null;
        if (m == null || !m.matches()) return o;
        return LocalDate.now().plusDays(m.group(1) == null ? 0 : Long.parseLong(m.group(1))) + (m.group(2) == null ? "" : m.group(2));
    }

    private Map<String, Object> ref(String list, String key, String id) {
        return find(list(list), key, id);
    }

    private static Map<String, Object> find(List<Map<String, Object>> rows, String key, String id) {
        if (!id.isEmpty()) for (Map<String, Object> r : rows) if (str(r, key).equalsIgnoreCase(id)) return r;
        return new LinkedHashMap<>();
    }

    /** Rows whose key equals the value (ignoring case); all rows when the value is empty. */
    private static List<Map<String, Object>> where(List<Map<String, Object>> rows, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : rows) if (matches(value, str(r, key))) out.add(r);
        return out;
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(value);
    }

    private static boolean same(Map<String, Object> a, Map<String, Object> b, String key) {
        return str(a, key).equalsIgnoreCase(str(b, key));
    }

    private static boolean inRange(LocalDate d, LocalDate from, LocalDate to) {
        if (from == null && to == null) return true;
        return d != null && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    /** A date from yyyy-MM-dd, yyyy-M-d or d-M-yyyy (with '-' or '/'), ignoring any time after it; null otherwise. */
    static LocalDate date(String s) {
        if (s == null) return null;
        String[] p = s.trim().split("[ T]")[0].split("[-/]");
        try {
            if (p.length == 3 && p[0].length() == 4) return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
            if (p.length == 3 && p[2].length() == 4) return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0]));
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }

    /** The date as yyyy-MM-dd when it parses, else the text as it is. */
    private static String day(String s) {
        LocalDate d = date(s);
        return d == null ? s : d.toString();
    }

    /** The text when it starts with yyyy-MM-dd (keeping any time), else its date as yyyy-MM-dd. */
    private static String iso(String s) {
        return s.matches("\\d{4}-\\d{2}-\\d{2}.*") ? s : day(s);
    }

    private static YearMonth month(String s) {
        LocalDate d = date(s);
        if (d != null) return YearMonth.from(d);
        return s != null && s.matches("\\d{4}-\\d{1,2}") ? YearMonth.of(Integer.parseInt(s.split("-")[0]), Integer.parseInt(s.split("-")[1])) : null;
    }

    private static Object at(Object o, String path) {
        for (String p : path.split("\\.")) o = o instanceof Map ? ((Map<?, ?>) o).get(p) : null;
        return o;
    }

    static String str(Object o, String path) {
        Object v = at(o, path);
        return v == null ? "" : v.toString();
    }

    /** The first non-empty of "a|b" paths. */
    private static String pickPath(Object o, String paths) {
        for (String p : paths.split("\\|")) if (!p.isEmpty() && !str(o, p).isEmpty()) return str(o, p);
        return "";
    }

    private static String pick(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return "";
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean empty(Object v) {
        return v == null || "".equals(v) || (v instanceof List && ((List<?>) v).isEmpty()) || (v instanceof Map && ((Map<?, ?>) v).isEmpty());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> asList(Object o) {
        return o instanceof List ? (List<Object>) o : new ArrayList<>();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }
}
