// Replacement of the wrong-question book's servers, on this machine under the app's server setting:
// the sign-in and the user ("apiv3" host), the book itself ("videowork/cuoti") and the grade
// ("cuotiben"). Partners and subjects come from data/; users, their grades and their questions are
// kept while the server runs. Answers are the book's {status, msg, data}.
package replacement;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

final class WrongQuestionService {
    private static final String[] GRADES = {"", "一年级", "二年级", "三年级", "四年级", "五年级", "六年级",
            "初一", "初二", "初三", "高一", "高二", "高三"};

    private final Map<String, JsonObject> partners = new HashMap<>();
    private final JsonObject subjects = ReplacementServer.data("subjects.json");
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001;

    static final class User {
        int id;
        String partnerId;
        String nickname = "";
        int grade = 1;
        /** the questions uploaded, each with its subject ("xueke") and day */
        final List<JsonObject> questions = new ArrayList<>();
    }

    WrongQuestionService() {
        JsonArray list = JsonParser.parseReader(new InputStreamReader(
                WrongQuestionService.class.getResourceAsStream("data/partners.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement partner : list) {
            partners.put(partner.getAsJsonObject().get("partnerId").getAsString(), partner.getAsJsonObject());
        }
    }

    void register(HttpServer server) {
        ReplacementServer.route(server, "/apiv3.service.example/login/sdk", this::login);
        ReplacementServer.route(server, "/apiv3.service.example/user/updateUser", request -> setGrade(request.params));
        ReplacementServer.route(server, "/cuotiben.service.example/server/user/updateUserGrade", request -> {
            Map<String, String> body = new HashMap<>();
            request.json().entrySet().forEach(entry -> body.put(entry.getKey(), entry.getValue().getAsString()));
            body.put("grade", body.get("gradeId"));
            return setGrade(body);
        });
        ReplacementServer.route(server, "/videowork.service.example/cuoti/getInfo", this::info);
        ReplacementServer.route(server, "/videowork.service.example/cuoti/worngquestion_subjectsub/", this::subjectCounts);
        ReplacementServer.route(server, "/videowork.service.example/cuoti/getStudyData", this::studyData);
    }

    static JsonObject ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 200);
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        return answer;
    }

    static JsonObject fail(int status, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        return answer;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** login/sdk: the sign is MD5 of the fields in order, then the partner's secret. */
    private JsonObject login(ReplacementServer.Request request) {
        Map<String, String> p = request.params;
        JsonObject partner = partners.get(p.getOrDefault("partner_id", ""));
        if (partner == null) {
            return fail(401, "合作方不存在");
        }
        String extra = p.getOrDefault("extra", "");
        String signed = (extra.isEmpty() ? "" : "extra=" + extra + "&") + "h5module=" + p.get("h5module") + "&mark_id="
                + p.get("mark_id") + "&partner_id=" + p.get("partner_id") + "&timestamp=" + p.get("timestamp")
                + partner.get("secret").getAsString();
        if (!md5(signed).equals(p.get("sign"))) {
            return fail(401, "签名错误");
        }
        User user = users.computeIfAbsent(p.get("partner_id") + "/" + p.get("mark_id"), key -> new User());
        if (user.id == 0) {
            user.id = nextUserId++;
            user.partnerId = p.get("partner_id");
        }
        for (String pair : URLDecoder.decode(extra, StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[0].equals("nickname")) {
                user.nickname = kv[1];
            }
            if (kv.length == 2 && kv[0].equals("grade") && kv[1].matches("\\d+") && Integer.parseInt(kv[1]) >= 1 && Integer.parseInt(kv[1]) <= 12) {
                user.grade = Integer.parseInt(kv[1]);
            }
        }
        String token = user.id + "." + Long.toHexString(random.nextLong());
        tokens.put(token, user);
        JsonObject keys = new JsonObject();
        keys.addProperty("appKey", partner.get("kouyuAppKey").getAsString());
        keys.addProperty("secretKey", partner.get("kouyuSecretKey").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("sdktoken", token);
        data.addProperty("h5", ReplacementServer.address() + "/cuotiben.example/" + p.get("h5module"));
        data.add("kouyuKey", keys);
        return ok(data);
    }

    /** The signed-in user of a request: a token it issued, from the channel (partner) that signed in. */
    User user(ReplacementServer.Request request) {
        User user = tokens.get(request.header("sdktoken"));
        String channel = request.header("g_channel");
        return user != null && (channel == null || channel.equals(user.partnerId)) ? user : null;
    }

    private JsonObject setGrade(Map<String, String> p) {
        User user = tokens.get(p.get("token"));
        if (user == null || !String.valueOf(user.id).equals(p.get("userId"))) {
            return fail(401, "token验证失效");
        }
        int grade = p.getOrDefault("grade", "").matches("\\d+") ? Integer.parseInt(p.get("grade")) : 0;
        if (grade < 1 || grade > 12) {
            return fail(400, "年级不对");
        }
        user.grade = grade;
        return ok(new JsonObject());
    }

    private JsonObject info(ReplacementServer.Request request) {
        User user = user(request);
        if (user == null) {
            return fail(401, "token验证失效");
        }
        JsonObject grade = new JsonObject();
        grade.addProperty("id", user.grade);
        grade.addProperty("name", GRADES[user.grade]);
        JsonObject settings = new JsonObject();
        settings.addProperty("cuotiben_printStyle", 1);
        settings.addProperty("cuotiben_showTabHome", 1);
        settings.addProperty("cuotiben_showTabMine", 1);
        JsonObject person = new JsonObject();
        person.addProperty("id", String.valueOf(user.id));
        person.addProperty("logo", ReplacementServer.address() + "/img.service.example/icon.png");
        person.addProperty("nickname", user.nickname);
        JsonObject data = new JsonObject();
        data.add("grade", grade);
        data.add("pageSettings", settings);
        data.add("user", person);
        return ok(data);
    }

    /** The subjects of the user's grade (primary or secondary school), each with the questions the user holds in it. */
    JsonArray subjects(User user) {
        JsonArray list = new JsonArray();
        for (JsonElement subject : subjects.getAsJsonArray(user.grade <= 6 ? "primary" : "secondary")) {
            JsonObject item = subject.getAsJsonObject().deepCopy();
            long count = user.questions.stream().filter(q -> q.get("xueke").getAsString().equals(item.get("id").getAsString())).count();
            item.addProperty("icon", ReplacementServer.address() + "/img.service.example/icon.png");
            item.addProperty("num", String.valueOf(count));
            item.addProperty("reviewNum", 0);
            list.add(item);
        }
        return list;
    }

    private JsonObject subjectCounts(ReplacementServer.Request request) {
        User user = user(request);
        if (user == null) {
            return fail(401, "token验证失效");
        }
        JsonObject data = new JsonObject();
        data.add("subjects", subjects(user));
        return ok(data);
    }

    /** How many questions the user holds, and on how many days in a row up to today they added some. */
    private JsonObject studyData(ReplacementServer.Request request) {
        User user = tokens.get(request.header("sdktoken"));
        if (user == null) {
            return fail(401, "token验证失效");
        }
        int days = 0;
        for (LocalDate day = LocalDate.now(); ; day = day.minusDays(1)) {
            String date = day.toString();
            if (user.questions.stream().noneMatch(q -> q.get("day").getAsString().equals(date))) {
                break;
            }
            days++;
        }
        JsonObject data = new JsonObject();
        data.addProperty("questionCount", user.questions.size());
        data.addProperty("consecutiveDays", days);
        return ok(data);
    }
}
