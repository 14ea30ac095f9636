// Stand-in for the app's three web servers, which can't be had: the quiz server
// (get_questions.php, submit_my_score.php), the rank board (get_all_users.php,
// get_single_user.php) and the question bank (get_bank_version.php, update_qs_bank.php).
// It answers on one port for any host, so the app reaches it through Java's proxy setting
// (http.proxyHost=127.0.0.1, http.proxyPort=PORT), and serves the data files of one folder:
//   online_test.properties  the current test: test_id, negative, duration, qcount, mark_award,
//                           mark_deduct; or announcement=<text>; no file means no test
//   online_questions.tsv    the test's questions: qid, question, opt1..opt4, answer, qtype
//   bank.tsv                the question bank: version, qid, question, opt1..opt4, answer, qtype
//   scores.tsv              scores already on the board: date, score_id, name, email, score,
//                           place, correct_answers
// Submitted scores are kept in memory. Run: java stubs/server/quizserver/QuizServer.java PORT [FOLDER]
package quizserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class QuizServer {

    /**
     * Column names in file order: QUESTION for online_questions.tsv, SCORE for scores.tsv and for
     * submitted forms, and TEST for the settings copied onto the first question.
     */
    private static final String[] QUESTION = {"qid", "question", "opt1", "opt2", "opt3", "opt4", "answer", "qtype"};
    private static final String[] SCORE = {"date", "score_id", "name", "email", "score", "place", "correct_answers"};
    private static final String[] TEST = {"test_id", "negative", "duration", "qcount", "mark_award", "mark_deduct"};

    private final HttpServer server;
    /**
     * The test and question files are read again on each request, while scores.tsv is read only
     * once, in the constructor.
     */
    private final Path data;
    /** Scores by score_id and email: a later score of the same user for the same test replaces the earlier. */
    private final Map<String, Map<String, String>> scores = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        // PORT is required; the folder defaults to stubs/data, relative to the working directory.
        QuizServer server = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "stubs/data"));
        System.out.println("Quiz server on port " + server.port() + ", data from " + server.data);
    }

    public static QuizServer start(int port, Path data) throws IOException {
        return new QuizServer(port, data);
    }

    private QuizServer(int port, Path data) throws IOException {
        this.data = data;
        // Seeded scores use the same score_id + email key as submit_my_score, so a later submit
        // from the same user replaces a seeded row.
        for (Map<String, String> score : rows("scores.tsv", SCORE)) {
            scores.put(score.get("score_id") + " " + score.get("email"), score);
        }
        // The server is bound to loopback only, and a backlog of 0 leaves the queue length to the
        // system default. The one context on "/" takes every path, and handle keeps only the last
        // segment, so any host and folder reach the same pages.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // The query and the body are both read as form fields; the body is merged last, so a key
        // found in both takes the body's value.
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String reply;
        // Answers are made under the server's lock, so a submit never changes the scores map while
        // a board is being built.
        synchronized (this) {
            reply = answer(path.substring(path.lastIndexOf('/') + 1), params);
        }
        // An unknown page gives null here and becomes a plain-text 404; the length is counted in
        // UTF-8 bytes, not characters.
        byte[] body = reply == null ? "Not found".getBytes(StandardCharsets.UTF_8) : reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String answer(String page, Map<String, String> params) throws IOException {
        switch (page) {
            case "get_questions.php": {
                Properties test = test();
                // No test file gives success 0 with an empty list; an announcement replaces the
                // questions with one row whose test_id is Announcement.
                if (test == null) {
                    return reply(0, "products", List.of());
                }
                if (test.getProperty("announcement") != null) {
                    return reply(1, "products", List.of(Map.of("test_id", "Announcement", "question", test.getProperty("announcement"))));
                }
                List<Map<String, String>> questions = rows("online_questions.tsv", QUESTION);
                // The test settings are added to the first question only, and each missing setting
                // is sent as an empty string.
                for (String key : TEST) {
                    questions.get(0).put(key, test.getProperty(key, ""));
                }
                return reply(1, "products", questions);
            }
            case "submit_my_score.php": {
                Map<String, String> score = new LinkedHashMap<>();
                // Form fields outside SCORE are dropped, and missing ones are stored as empty
                // strings.
                for (String key : SCORE) {
                    score.put(key, params.getOrDefault(key, ""));
                }
                scores.put(score.get("score_id") + " " + score.get("email"), score);
                return reply(1, "products", List.of());
            }
            case "get_all_users.php": {
                List<Map<String, String>> board = board();
                // An empty board still gives success 1, with a single noscore row in place of
                // scores.
                return reply(1, "products", board.isEmpty() ? List.of(Map.of("score_id", "noscore", "date", "")) : board);
            }
            case "get_single_user.php": {
                // Only the current test's board is searched, by exact email; the list is named
                // product, singular, and no match gives success 0.
                for (Map<String, String> row : board()) {
                    if (row.get("email").equals(params.get("email"))) {
                        return reply(1, "product", List.of(row));
                    }
                }
                return reply(0, "product", List.of());
            }
            case "get_bank_version.php": {
                int version = 0;
                // The bank version is the highest version of any row, or 0 when bank.tsv is
                // missing or empty.
                for (Map<String, String> question : rows("bank.tsv", bankColumns())) {
                    version = Math.max(version, Integer.parseInt(question.get("version")));
                }
                return reply(1, "products", List.of(Map.of("bank_version", String.valueOf(version))));
            }
            case "update_qs_bank.php": {
                // Sends rows strictly newer than user_version; without that field the default of 0
                // sends every row above version 0.
                int userVersion = Integer.parseInt(params.getOrDefault("user_version", "0"));
                List<Map<String, String>> newer = new ArrayList<>();
                for (Map<String, String> question : rows("bank.tsv", bankColumns())) {
                    if (Integer.parseInt(question.get("version")) > userVersion) {
                        newer.add(question);
                    }
                }
                return reply(1, "products", newer);
            }
            default:
                return null;
        }
    }

    /** The scores of the current test, best first, each with its rank (1 + the number of better scores). */
    private List<Map<String, String>> board() throws IOException {
        Properties test = test();
        List<Map<String, String>> board = new ArrayList<>();
        for (Map<String, String> score : scores.values()) {
            if (test != null && score.get("score_id").equals(test.getProperty("test_id"))) {
                // Rows are copied so that the added rank stays out of the stored scores.
                board.add(new LinkedHashMap<>(score));
            }
        }
        // Highest score first; scores are compared as numbers, so 10 ranks above 9.
        board.sort((a, b) -> Double.compare(Double.parseDouble(b.get("score")), Double.parseDouble(a.get("score"))));
        for (Map<String, String> row : board) {
            // Equal scores share a rank and the next rank is skipped: scores 9, 7, 7, 5 give ranks
            // 1, 2, 2, 4.
            int rank = 1;
            for (Map<String, String> other : board) {
                if (Double.parseDouble(other.get("score")) > Double.parseDouble(row.get("score"))) {
                    rank++;
                }
            }
            row.put("rank", String.valueOf(rank));
        }
        return board;
    }

    private Properties test() throws IOException {
        // The test is read again on every call, so changing or deleting the file switches the test
        // at once.
        Path file = data.resolve("online_test.properties");
        if (!Files.exists(file)) {
            return null;
        }
        Properties test = new Properties();
        try (var reader = Files.newBufferedReader(file)) {
            test.load(reader);
        }
        return test;
    }

    private static String[] bankColumns() {
        // Bank rows have a leading version column followed by the question columns, nine in all.
        String[] columns = new String[QUESTION.length + 1];
        columns[0] = "version";
        System.arraycopy(QUESTION, 0, columns, 1, QUESTION.length);
        return columns;
    }

    /** The tab-separated rows of a data file, named by columns; a missing file has none. */
    private List<Map<String, String>> rows(String name, String[] columns) throws IOException {
        Path file = data.resolve(name);
        List<Map<String, String>> rows = new ArrayList<>();
        if (!Files.exists(file)) {
            return rows;
        }
        // Blank lines are skipped. A split limit of -1 keeps trailing empty fields, so a row
        // ending in an empty qtype still has all its columns; fields past the last column are
        // ignored.
        for (String line : Files.readAllLines(file)) {
            if (line.isEmpty()) {
                continue;
            }
            String[] fields = line.split("\t", -1);
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                row.put(columns[i], fields[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return params;
        }
        for (String pair : encoded.split("&")) {
            // A pair with no '=' is a key with an empty value, a repeated key keeps its last
            // value, and URLDecoder turns '+' into a space.
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String reply(int success, String listName, List<Map<String, String>> rows) {
        // Builds {"success":n,"listName":[...]} with every value a JSON string, so reply(0,
        // "products", List.of()) gives {"success":0,"products":[]}. Fields follow each map's
        // iteration order, which for file rows is column order.
        StringBuilder json = new StringBuilder("{\"success\":").append(success).append(",\"").append(listName).append("\":[");
        for (int i = 0; i < rows.size(); i++) {
            json.append(i == 0 ? "{" : ",{");
            int field = 0;
            for (Map.Entry<String, String> entry : rows.get(i).entrySet()) {
                json.append(field++ == 0 ? "" : ",").append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
            }
            json.append('}');
        }
        return json.append("]}").toString();
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                quoted.append('\\').append(ch);
            } else if (ch < 0x20) {
                quoted.append(String.format("\\u%04x", (int) ch));
            } else {
                quoted.append(ch);
            }
        }
        return quoted.append('"').toString();
    }
}
