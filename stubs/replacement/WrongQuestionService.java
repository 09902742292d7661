// Replacement of the wrong-question book's servers, on this machine under the app's server setting:
// the sign-in and the user ("apiv3" host), the book itself ("videowork/cuoti"), the grade
// ("cuotiben"), the upload token ("www") and the upload itself (Qiniu's "upload.qiniup.com"). Partners,
// subjects, labels and the question bank come from data/; users, their grades, uploads and questions
// are kept while the server runs. Answers are the book's {status, msg, data}.
// The search by picture ("img" host) is a plain stand-in, not a recognizer: a picture (JPEG or PNG)
// finds the question of the bank its bytes hash to; anything else finds nothing.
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
    private final JsonObject questions = ReplacementServer.data("questions.json");
    /** upload tokens issued, and the files uploaded with them by key */
    private final java.util.Set<String> uploadTokens = new java.util.HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private long nextSearchId = 90001;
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
        ReplacementServer.route(server, "/apiv3.service.example/login/sdk", request -> login(request, "cuotiben.example"));
        // the English listening SDK signs in the same way, at its own host
        ReplacementServer.route(server, "/apiv3.nordeza.com/login/sdk", request -> login(request, "kouyu.example"));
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
        ReplacementServer.route(server, "/videowork.service.example/cuoti/reasonsource_sub/", this::labels);
        ReplacementServer.route(server, "/videowork.service.example/cuoti/uploadWorng_sub/", this::addQuestion);
        ReplacementServer.route(server, "/www.service.example/upload/token4app", request -> {
            // Qiniu's form: access key, sign, and the URL-safe base64 of the upload policy (bucket, deadline)
            String policy = java.util.Base64.getUrlEncoder().encodeToString(("{\"scope\":\"cuoti\",\"deadline\":"
                    + (System.currentTimeMillis() / 1000 + 3600) + "}").getBytes(StandardCharsets.UTF_8));
            // Qiniu signs an upload token with an HMAC-SHA1 of the encoded policy under the
            // account's secret key. Here the middle part is only an MD5 of the policy and a random
            // number, so a token is good only because it is in uploadTokens, not because of its
            // sign.
            String token = "replacement:" + md5(policy + random.nextLong()) + ":" + policy;
            uploadTokens.add(token);
            JsonObject data = new JsonObject();
            data.addProperty("uptoken", token);
            return ok(data);
        });
        ReplacementServer.route(server, "/upload.qiniup.com", this::upload);
        ReplacementServer.route(server, "/img.service.example/searchQues/imgSearchQues", this::search);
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
    private JsonObject login(ReplacementServer.Request request, String pageHost) {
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
        data.addProperty("h5", ReplacementServer.address() + "/" + pageHost + "/" + p.get("h5module"));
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

    /** Qiniu's form upload: the file under its key, with a token this server issued; answers {key, hash}. */
    private JsonObject upload(ReplacementServer.Request request) throws java.io.IOException {
        Map<String, byte[]> form = request.multipart();
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : "";
        String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : "";
        request.exchange.getResponseHeaders().set("X-Reqid", Long.toHexString(random.nextLong()));
        // This only checks that the token was issued here. The policy's deadline is never read, so
        // a token stays good for as long as the server runs, while Qiniu refuses an expired token.
        // The failure also goes out with HTTP status 200 through route, where Qiniu answers an
        // upload error with a 4xx status.
        if (!uploadTokens.contains(token) || key.isEmpty() || !form.containsKey("file")) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "bad token or form");
            return error;
        }
        uploads.put(key, form.get("file"));
        JsonObject answer = new JsonObject();
        answer.addProperty("key", key);
        // Qiniu's hash is its own SHA-1-based etag of the content, while this one is a hex MD5, so
        // it matches nothing Qiniu would return for the same file.
        answer.addProperty("hash", md5(new String(form.get("file"), StandardCharsets.ISO_8859_1)));
        return answer;
    }

    private JsonObject search(ReplacementServer.Request request) throws java.io.IOException {
        byte[] picture = request.multipart().getOrDefault("pic", new byte[0]);
        boolean image = picture.length > 3 && ((picture[0] & 0xff) == 0xFF && (picture[1] & 0xff) == 0xD8
                || (picture[0] & 0xff) == 0x89 && picture[1] == 'P' && picture[2] == 'N' && picture[3] == 'G');
        JsonObject answer = new JsonObject();
        if (!image) {
            answer.addProperty("err", "未识别到题目");
            return answer;
        }
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(picture);
        JsonArray bank = questions.getAsJsonArray("bank");
        JsonObject found = bank.get((int) (crc.getValue() % bank.size())).getAsJsonObject();
        JsonObject html = new JsonObject();
        html.add("ques", found.get("ques"));
        html.add("answer", found.get("answer"));
        html.add("jiexi", found.get("jiexi"));
        JsonObject knowledge = found.getAsJsonObject("knowledge").deepCopy();
        knowledge.add("subjectId", found.getAsJsonObject("subject").get("id"));
        JsonArray knowledges = new JsonArray();
        knowledges.add(knowledge);
        JsonObject label = new JsonObject();
        label.add("ability", new JsonArray());
        label.add("difficulty", new JsonObject());
        label.add("knowledge_point", new JsonArray());
        label.add("subject", found.get("subject"));
        JsonObject result = new JsonObject();
        result.addProperty("image_search_id", nextSearchId++);
        result.addProperty("knowledge_point", knowledge.get("name").getAsString());
        result.addProperty("subject", found.getAsJsonObject("subject").get("name").getAsString());
        result.add("answer_html_content", found.get("answer"));
        result.addProperty("is_figured_out", 1);
        result.add("unified_label", label);
        JsonObject wrapped = new JsonObject();
        wrapped.add("search_result", result);
        answer.add("htmlList", html);
        answer.add("knowledges", knowledges);
        answer.add("quesHtml", found.get("ques"));
        answer.add("result", wrapped);
        return answer;
    }

    /** The sources and reasons a question can be labelled with, and the user's subjects. */
    private JsonObject labels(ReplacementServer.Request request) {
        User user = user(request);
        if (user == null) {
            return fail(401, "token验证失效");
        }
        JsonObject data = new JsonObject();
        data.add("reason", questions.get("reasons"));
        data.add("source", questions.get("sources"));
        data.add("subject", subjects(user));
        return ok(data);
    }

    /** A question for the user's book: its picture must have been uploaded and its subject be one of the user's. */
    private JsonObject addQuestion(ReplacementServer.Request request) {
        User user = user(request);
        if (user == null) {
            return fail(401, "token验证失效");
        }
        JsonObject question = request.json();
        if (!question.has("contentUrl") || !uploads.containsKey(question.get("contentUrl").getAsString())) {
            return fail(400, "错题图片没有上传");
        }
        boolean subject = false;
        for (JsonElement item : subjects(user)) {
            subject |= question.has("xueke") && item.getAsJsonObject().get("id").getAsString().equals(question.get("xueke").getAsString());
        }
        if (!subject) {
            return fail(400, "学科不对");
        }
        question.addProperty("day", LocalDate.now().toString());
        user.questions.add(question);
        return ok(new JsonObject());
    }
}
