// Stand-in for the OpenWeatherMap server, which can't be had here (see README): an HTTP server on
// loopback that the tests start. The fragments' URLs stay as written; routeHttp() makes this JVM's
// http:// requests go to it as their proxy, and it answers them by path. Every value is computed
// from the lat and lon of the query and the current time: temperatures follow the latitude and the
// local solar hour, sunrise and sunset follow the sun's declination, and humidity, pressure, wind
// and the weather kind vary smoothly with place and time.
package openweathermap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

public class StandInServer {
    private static final long HOUR = 3600, DAY = 24 * HOUR;
    private final HttpServer server;
    private final byte[] icon;

    public StandInServer() throws IOException {
        // One placeholder icon for every weather kind: a solid amber square.
        BufferedImage image = new BufferedImage(50, 50, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xFFB300));
        graphics.fillRect(5, 5, 40, 40);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        icon = png.toByteArray();

        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Sends this JVM's http:// requests to this server, as their proxy. */
    public void routeHttp() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        if (path.startsWith("/img/w/") && path.endsWith(".png")) {
            send(exchange, 200, "image/png", icon);
            return;
        }
        try {
            double lat, lon;
            int cnt;
            try {
                lat = Double.parseDouble(query.get("lat"));
                lon = Double.parseDouble(query.get("lon"));
                cnt = Integer.parseInt(query.getOrDefault("cnt", "7"));
            } catch (NumberFormatException | NullPointerException e) {
                sendJson(exchange, 400, new JSONObject().put("cod", "400").put("message", "wrong latitude, longitude or cnt"));
                return;
            }
            long now = System.currentTimeMillis() / 1000;
            switch (path) {
                case "/data/2.5/weather":
                    sendJson(exchange, 200, current(lat, lon, now));
                    break;
                case "/data/2.5/forecast":
                    sendJson(exchange, 200, forecast(lat, lon, now));
                    break;
                case "/data/2.5/forecast/daily":
                    sendJson(exchange, 200, daily(lat, lon, now, cnt));
                    break;
                default:
                    sendJson(exchange, 404, new JSONObject().put("cod", "404").put("message", "not found"));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Current weather, as observed at the last whole hour. */
    private JSONObject current(double lat, double lon, long now) throws JSONException {
        long t = now - now % HOUR;
        long[] sun = sunriseSunset(lat, lon, t);
        return new JSONObject()
                .put("coord", new JSONObject().put("lat", lat).put("lon", lon))
                .put("weather", weather(lat, lon, t))
                .put("base", "stations")
                .put("main", new JSONObject().put("temp", kelvin(lat, lon, t)).put("pressure", pressure(lat, lon, t))
                        .put("humidity", humidity(lat, lon, t)).put("temp_min", kelvin(lat, lon, t - 2 * HOUR))
                        .put("temp_max", kelvin(lat, lon, t + 2 * HOUR)))
                .put("wind", new JSONObject().put("speed", wind(lat, lon, t)))
                .put("dt", t)
                .put("sys", new JSONObject().put("message", 0).put("country", "").put("sunrise", sun[0]).put("sunset", sun[1]));
    }

    /** Forty entries three hours apart, from the next whole three hours on. */
    private JSONObject forecast(double lat, double lon, long now) throws JSONException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONArray list = new JSONArray();
        for (long t = now - now % (3 * HOUR) + 3 * HOUR; list.length() < 40; t += 3 * HOUR) {
            double a = kelvin(lat, lon, t - HOUR), b = kelvin(lat, lon, t + HOUR);
            int pressure = pressure(lat, lon, t);
            list.put(new JSONObject().put("dt", t).put("dt_txt", format.format(new Date(t * 1000)))
                    .put("main", new JSONObject().put("temp", kelvin(lat, lon, t)).put("temp_min", Math.min(a, b))
                            .put("temp_max", Math.max(a, b)).put("pressure", pressure).put("humidity", humidity(lat, lon, t))
                            .put("sea_level", pressure).put("grnd_level", pressure))
                    .put("weather", weather(lat, lon, t))
                    .put("wind", new JSONObject().put("speed", wind(lat, lon, t))));
        }
        return new JSONObject().put("cod", "200").put("cnt", 40).put("list", list);
    }

    /** cnt days from today (UTC), each dated at its noon, with temperatures at local solar hours. */
    private JSONObject daily(double lat, double lon, long now, int cnt) throws JSONException {
        JSONArray list = new JSONArray();
        for (long day = now - now % DAY; list.length() < cnt; day += DAY) {
            long noon = day + 12 * HOUR;
            list.put(new JSONObject().put("dt", noon)
                    .put("temp", new JSONObject().put("day", kelvin(lat, lon, local(day, lon, 12)))
                            .put("min", kelvin(lat, lon, local(day, lon, 3))).put("max", kelvin(lat, lon, local(day, lon, 15)))
                            .put("night", kelvin(lat, lon, local(day, lon, 0))).put("eve", kelvin(lat, lon, local(day, lon, 18)))
                            .put("morn", kelvin(lat, lon, local(day, lon, 6))))
                    .put("pressure", pressure(lat, lon, noon)).put("humidity", humidity(lat, lon, noon))
                    .put("weather", weather(lat, lon, noon)).put("speed", wind(lat, lon, noon)));
        }
        return new JSONObject().put("cod", "200").put("cnt", cnt).put("list", list);
    }

    /** The instant of a local solar hour on the UTC day that starts at day. */
    private static long local(long day, double lon, int hour) {
        return day + (long) ((hour - lon / 15) * HOUR);
    }

    /** Warmest at the equator and in summer, coldest at 3 and warmest at 15 local solar time. */
    private static double kelvin(double lat, double lon, long t) {
        double solarHour = ((t % DAY) / (double) HOUR + lon / 15 + 24) % 24;
        double celsius = 30 * Math.cos(Math.toRadians(lat)) - 5 + 0.5 * declination(t) * Math.sin(Math.toRadians(lat))
                - 6 * Math.cos(Math.PI * (solarHour - 3) / 12);
        return Math.round((celsius + 273.15) * 100) / 100.0;
    }

    private static int humidity(double lat, double lon, long t) {
        return (int) Math.round(60 + 30 * Math.sin(Math.toRadians(3 * lat + lon) + t / (double) DAY));
    }

    private static int pressure(double lat, double lon, long t) {
        return (int) Math.round(1013 + 12 * Math.sin(Math.toRadians(2 * lon - lat) + t / (2.0 * DAY)));
    }

    private static double wind(double lat, double lon, long t) {
        return Math.round(10 * (1 + 8 * Math.abs(Math.sin(Math.toRadians(lat + lon) + t / (0.5 * DAY))))) / 10.0;
    }

    /** Rain when humid, clouds when fairly humid, else a clear sky; the icon tells day from night. */
    private static JSONArray weather(double lat, double lon, long t) throws JSONException {
        int humidity = humidity(lat, lon, t);
        long[] sun = sunriseSunset(lat, lon, t);
        String time = t >= sun[0] && t < sun[1] ? "d" : "n";
        JSONObject weather = humidity >= 80 ? kind(500, "Rain", "light rain", "10" + time)
                : humidity >= 60 ? kind(802, "Clouds", "scattered clouds", "03" + time)
                : kind(800, "Clear", "clear sky", "01" + time);
        return new JSONArray().put(weather);
    }

    private static JSONObject kind(int id, String main, String description, String icon) throws JSONException {
        return new JSONObject().put("id", id).put("main", main).put("description", description).put("icon", icon);
    }

    /** Sunrise and sunset, in epoch seconds, of the UTC day of t, from the sun's declination. */
    private static long[] sunriseSunset(double lat, double lon, long t) {
        long day = t - t % DAY;
        double cosHourAngle = -Math.tan(Math.toRadians(lat)) * Math.tan(Math.toRadians(declination(day)));
        double halfDayHours = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHourAngle)))) / 15;
        long noon = local(day, lon, 12);
        return new long[]{noon - (long) (halfDayHours * HOUR), noon + (long) (halfDayHours * HOUR)};
    }

    /** The sun's declination in degrees on the UTC day of t, counting days from 1 January. */
    private static double declination(long t) {
        return -23.44 * Math.cos(2 * Math.PI * ((t / DAY) % 365.2422 + 10) / 365.2422);
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
