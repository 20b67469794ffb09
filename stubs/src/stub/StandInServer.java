/*
 * Stand-in for the company's API server, which can't be had here. Not part of the app: a small
 * working replacement written from what the app sends and reads. It answers the app's six
 * functionIds from stubs/data.json and from what was saved through it, issues and checks authKeys,
 * and serves the version-up package. Tests start it on 127.0.0.1, port 0.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StandInServer {
  private static final DateTimeFormatter BASIC = DateTimeFormatter.BASIC_ISO_DATE;
  private static final String[] SAVED_FIELDS = {"NUM_OF_PAYMENT_DIV", "COMMISSION_DIV",
      "CHANGE_QUANTITY", "DISCOUNT_DIV", "DISCOUNT_RATE", "DISCOUNT_AMOUNT", "RE_ARRANGEMENT",
      "DESIRED_DATE", "NOTE_1", "RETURN_DIV"};
  private static final String[] REQUEST_FIELDS = {"numOfPaymentDiv", "commissionDiv",
      "changeQuantity", "discountDiv", "discountRate", "discountAmount", "reArrangement",
      "desiredDate", "note1", "returnDiv"};

  private final Path dir;
  private final JSONObject data;
  private final JSONArray weekNos = new JSONArray();
  private final JSONArray orders = new JSONArray();
  private final JSONArray entries = new JSONArray();
  private final Set<String> authKeys = new HashSet<>();
  private final HttpServer http;

  /** Reads dataFile, lays the orders on the weeks around today and listens on 127.0.0.1:port. */
  public StandInServer(Path dataFile, int port) throws IOException, JSONException {
    dir = dataFile.getParent();
    data = new JSONObject(Files.readString(dataFile));
    LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
    for (int k = -data.getInt("weeksBefore"); k <= data.getInt("weeksAfter"); k++) {
      LocalDate day = monday.plusWeeks(k);
      weekNos.put(new JSONObject().put("WEEK_NO", weekNo(day, ""))
          .put("DELIVERY_DATE", day.format(BASIC)).put("WEEK_START_DATE", day.format(BASIC)));
    }
    JSONArray given = data.getJSONArray("orders");
    for (int i = 0; i < given.length(); i++) {
      JSONObject order = new JSONObject(given.getJSONObject(i).toString());
      LocalDate day = monday.plusWeeks(order.getInt("WEEK"));
      order.remove("WEEK");
      order.put("WEEK_NO", weekNo(day, "0")).put("DELIVERY_DATE", day.toString())
          .put("CENTER_NAME", center(order.getString("CENTER_CD")).getString("CENTER_NAME"));
      orders.put(order);
    }
    JSONArray saved = data.getJSONArray("saved");
    for (int i = 0; i < saved.length(); i++) {
      JSONObject s = saved.getJSONObject(i);
      JSONObject entry = entry(find(orders, "ORDER_NO", s.getString("ORDER_NO")), s);
      entries.put(entry.put("UUID", UUID.randomUUID().toString()));
    }
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    http.createContext("/", this::handle);
    http.start();
  }

  public int port() {
    return http.getAddress().getPort();
  }

  public void stop() {
    http.stop(0);
  }

  /** The orders as the app receives them (WEEK_NO and DELIVERY_DATE laid on this week). */
  public synchronized JSONArray orders() {
    return orders;
  }

  /** What was saved: one entry per return, exchange or discount, with its UUID. */
  public synchronized JSONArray entries() {
    return entries;
  }

  private static String weekNo(LocalDate day, String pad) {
    return day.format(DateTimeFormatter.ofPattern("yyyyMM")) + pad + ((day.getDayOfMonth() - 1) / 7 + 1);
  }

  private synchronized void handle(HttpExchange ex) throws IOException {
    int status = 200;
    byte[] body;
    try {
      String path = ex.getRequestURI().getPath();
      if ("GET".equals(ex.getRequestMethod())) {
        Path apk = dir.resolve(data.getString("apkFile"));
        if (!path.equals("/apk/" + apk.getFileName())) {
          ex.sendResponseHeaders(404, -1);
          ex.close();
          return;
        }
        body = Files.readAllBytes(apk);
      } else {
        JSONObject req = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject res = answer(req, ex.getRequestHeaders().getFirst("Host"));
        if (res == null) {
          status = 401;
          res = new JSONObject();
        }
        body = res.toString().getBytes(StandardCharsets.UTF_8);
      }
    } catch (JSONException e) {
      status = 400;
      body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
    }
    ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
    ex.sendResponseHeaders(status, body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }

  /** The answer to one request, or null when its authKey is not one this server issued. */
  private JSONObject answer(JSONObject req, String host) throws JSONException {
    String function = req.getString("functionId");
    if (function.equals("LOGIN")) {
      return login(req, host);
    }
    if (function.equals("RELATED_SEARCH")) {
      return related(req);
    }
    if (!authKeys.contains(req.optString("authKey"))) {
      return null;
    }
    switch (function) {
      case "ITEM_SEARCH":
        return new JSONObject().put("items", filter(orders, req, "weekNo", "centerCd", "memberCd", "orderNo"));
      case "SAVED_SEARCH":
        JSONArray items = filter(entries, req, "weekNo", "centerCd", "blockCd", "courseCd", "memberCd", "orderNo");
        return items.length() == 0 ? message("noEntry") : new JSONObject().put("items", items);
      case "SAVE":
        return save(req);
      case "REMOVE":
        return remove(req);
      default:
        throw new JSONException("unknown functionId " + function);
    }
  }

  private JSONObject login(JSONObject req, String host) throws JSONException {
    JSONObject res = new JSONObject();
    if (req.getLong("versionCd") < data.getLong("newestVersion")) {
      return res.put("is_versionup", true).put("versionup_url", "http://" + host + "/apk");
    }
    res.put("is_versionup", false);
    JSONObject staff = staff(req.optString("centerCd"), req.optString("staffCd"));
    if (staff == null || !staff.getString("PASSWORD").equals(req.optString("password"))) {
      return message("loginRefused").put("is_versionup", false).put("is_login", false);
    }
    return masters(res.put("is_login", true), staff);
  }

  private JSONObject related(JSONObject req) throws JSONException {
    JSONObject staff = staff(req.optString("centerCd"), req.optString("staffCd"));
    if (staff == null || !staff.getString("PSCI_AUTH_KEY").equals(req.optString("psciAuthKey"))) {
      return null;
    }
    JSONObject res = masters(new JSONObject(), staff).put("is_update", false);
    for (int i = 0; i < orders.length(); i++) {
      JSONObject order = orders.getJSONObject(i);
      if (order.getString("MEMBER_CD").equals(req.optString("memberCd"))
          && order.getString("INPUT_DATE").equals(req.optString("inputDate"))
          && order.getString("WEEK_NO").equals(req.optString("weekNo"))
          && order.getInt("SEQ_NO") == req.optInt("seqNo")
          && order.getInt("BRANCH_NO") == req.optInt("branchNo")
          && order.getString("CENTER_CD").equals(req.optString("centerCd"))) {
        JSONObject entry = find(entries, "ORDER_NO", order.getString("ORDER_NO"));
        return res.put("is_update", entry != null).put("item", entry != null ? entry : order);
      }
    }
    return res.put("message", data.getString("noOrder"));
  }

  /** Staff, centre, masters and a new authKey, as LOGIN and RELATED_SEARCH answer them. */
  private JSONObject masters(JSONObject res, JSONObject staff) throws JSONException {
    String key = UUID.randomUUID().toString();
    authKeys.add(key);
    JSONArray envs = new JSONArray();
    JSONArray givenEnvs = data.getJSONArray("envs");
    for (int i = 0; i < givenEnvs.length(); i++) {
      envs.put(row(givenEnvs.getJSONArray(i), new String[] {"ENV_KEY"}, 9));
    }
    JSONArray codes = new JSONArray();
    JSONArray givenCodes = data.getJSONArray("codes");
    for (int i = 0; i < givenCodes.length(); i++) {
      codes.put(row(givenCodes.getJSONArray(i), new String[] {"LIST_ID", "KEY_ID"}, 15));
    }
    JSONArray messages = new JSONArray();
    JSONArray givenMessages = data.getJSONArray("messages");
    for (int i = 0; i < givenMessages.length(); i++) {
      JSONArray m = givenMessages.getJSONArray(i);
      messages.put(new JSONObject().put("MESSAGE_ID", m.getString(0)).put("MESSAGE_LEVEL", m.getString(0).substring(0, 1))
          .put("MESSAGE", m.getString(1)).put("NOTE", ""));
    }
    return res.put("staff", new JSONObject().put("STAFF_CD", staff.getString("STAFF_CD")).put("STAFF_NAME", staff.getString("STAFF_NAME")))
        .put("center", center(staff.getString("CENTER_CD")))
        .put("envs", envs).put("codes", codes).put("messages", messages).put("weekNos", weekNos)
        .put("authKey", key);
  }

  /** One master row: the key columns, then VALUE_1..VALUE_n, "" where the data gives none. */
  private static JSONObject row(JSONArray given, String[] keys, int values) throws JSONException {
    JSONObject row = new JSONObject();
    for (int i = 0; i < keys.length; i++) {
      row.put(keys[i], given.getString(i));
    }
    for (int i = 1; i <= values; i++) {
      row.put("VALUE_" + i, given.optString(keys.length + i - 1, ""));
    }
    return row;
  }

  private JSONObject save(JSONObject req) throws JSONException {
    JSONObject saved = new JSONObject();
    for (int i = 0; i < SAVED_FIELDS.length; i++) {
      saved.put(SAVED_FIELDS[i], req.opt(REQUEST_FIELDS[i]) == null ? "" : req.get(REQUEST_FIELDS[i]));
    }
    saved.put("DESIRED_DATE", saved.getString("DESIRED_DATE").replace("-", ""));
    if ("UPDATE".equals(req.optString("transaction"))) {
      JSONObject entry = find(entries, "UUID", req.optString("uuid"));
      if (entry == null) {
        return message("noEntry");
      }
      for (String field : SAVED_FIELDS) {
        entry.put(field, saved.get(field));
      }
      return new JSONObject();
    }
    JSONObject order = find(orders, "ORDER_NO", req.optString("orderNo"));
    if (order == null || !"INSERT".equals(req.optString("transaction"))) {
      return message("noOrder");
    }
    saved.put("APPROVAL_FLG_1", 0).put("APPROVAL_FLG_2", 0).put("DENIAL_REASON", "");
    entries.put(entry(order, saved).put("UUID", UUID.randomUUID().toString()));
    return new JSONObject();
  }

  private JSONObject remove(JSONObject req) throws JSONException {
    for (int i = 0; i < entries.length(); i++) {
      if (entries.getJSONObject(i).getString("UUID").equals(req.optString("uuid"))) {
        entries.remove(i);
        return new JSONObject();
      }
    }
    return message("noEntry");
  }

  /** An order with what was saved for it. */
  private static JSONObject entry(JSONObject order, JSONObject saved) throws JSONException {
    JSONObject entry = new JSONObject(order.toString());
    for (Iterator<String> it = saved.keys(); it.hasNext(); ) {
      String key = it.next();
      entry.put(key, saved.get(key));
    }
    return entry;
  }

  /** The rows whose columns equal each filter that the request sends (weekNo -> WEEK_NO, ...). */
  private static JSONArray filter(JSONArray rows, JSONObject req, String... filters) throws JSONException {
    JSONArray ret = new JSONArray();
    for (int i = 0; i < rows.length(); i++) {
      JSONObject row = rows.getJSONObject(i);
      boolean match = true;
      for (String f : filters) {
        String column = f.replaceAll("([a-z])([A-Z])", "$1_$2").toUpperCase();
        match &= !req.has(f) || req.getString(f).equals(row.optString(column));
      }
      if (match) {
        ret.put(row);
      }
    }
    return ret;
  }

  private static JSONObject find(JSONArray rows, String column, String value) throws JSONException {
    for (int i = 0; i < rows.length(); i++) {
      if (rows.getJSONObject(i).getString(column).equals(value)) {
        return rows.getJSONObject(i);
      }
    }
    return null;
  }

  private JSONObject staff(String centerCd, String staffCd) throws JSONException {
    JSONArray staff = data.getJSONArray("staff");
    for (int i = 0; i < staff.length(); i++) {
      JSONObject s = staff.getJSONObject(i);
      if (s.getString("CENTER_CD").equals(centerCd) && s.getString("STAFF_CD").equals(staffCd)) {
        return s;
      }
    }
    return null;
  }

  private JSONObject center(String centerCd) throws JSONException {
    return new JSONObject(find(data.getJSONArray("centers"), "CENTER_CD", centerCd).toString());
  }

  private JSONObject message(String key) throws JSONException {
    return new JSONObject().put("message", data.getString(key));
  }
}
