/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 at a
 * free port, reached through the JVM's proxy settings, which proxyThisJvm() points at it, so the
 * URLs in the app stay as written. HTTPS comes as a proxy's CONNECT on a port of its own: it answers
 * that and relays the bytes to the same handler behind TLS, with the key and certificate for
 * coupons.example in stubs/server/standin.p12 (password "standin"), which the tests trust through
 * javax.net.ssl.trustStore. It answers by the last part of the path, whatever
 * host the request names, from the seed data in stubs/server/seed.json, and keeps changes in memory.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.ToDoubleFunction;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    static class User {
        String id, email, password, first_name, last_name, mobile, zip_code, country, state, city;
        Set<String> favourites = new LinkedHashSet<>();
    }

    static class Place {
        String id, name, country_id, state_id;
    }

    static class Category {
        String category_id, category_name, image_path;
    }

    static class Location {
        String id, country;
        double lat, lng;
    }

    static class Coupon {
        String coupon_id, category_id, coupon_code, coupon_name, description, discount, discounttype, expiration,
                coupon_image;
        List<String> location_ids;
    }

    static class Review {
        String coupon_id;
        double customer_service, product, price, recommend_retailer;
    }

    static class Seed {
        List<User> users;
        List<Place> countries, states, cities;
        List<Category> categories;
        List<Location> locations;
        List<Coupon> coupons;
        List<Review> reviews;
        List<Map<String, String>> slider_img;
    }

    /** A reply: its HTTP status and the object sent as JSON. */
    private static class Reply {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            this.code = code;
            this.body = body;
        }
    }

    private final Gson gson = new Gson();
    private final Seed data;
    private final HttpServer server;
    private final HttpsServer secure;
    private final ServerSocket tunnel;

    public BackendServer() throws IOException, GeneralSecurityException {
        data = gson.fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8), Seed.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();

        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("stubs/server/standin.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(tls));
        secure.createContext("/", this::handle);
        secure.start();
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(this::acceptTunnels);
    }

    /** Points this JVM's HTTP and HTTPS proxy settings at the stand-in. */
    public void proxyThisJvm() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    public void stop() {
        server.stop(0);
        secure.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptTunnels() {
        try {
            while (true) {
                Socket client = tunnel.accept();
                daemon(() -> relay(client));
            }
        } catch (IOException closed) {
            // stop() closed the socket
        }
    }

    /** Answers a proxy's CONNECT, then relays the bytes both ways between the client and the TLS server. */
    private void relay(Socket client) {
        try (Socket c = client; Socket tls = new Socket(InetAddress.getLoopbackAddress(), secure.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int lastFour = 0; lastFour != 0x0d0a0d0a; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                lastFour = (lastFour << 8) | b;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> {
                try {
                    in.transferTo(tls.getOutputStream());
                    tls.shutdownOutput();
                } catch (IOException ignored) {
                    // either side closed
                }
            });
            tls.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
            // either side closed
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String path = exchange.getRequestURI().getPath();
        Reply reply = answer(path.substring(path.lastIndexOf('/') + 1), params);
        byte[] bytes = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&")) {
            String[] parts = pair.split("=", 2);
            params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private Reply answer(String name, Map<String, String> p) {
        User user = user(p.get("user_id"));
        switch (name) {
            case "shoppersLogin": {
                User u = userByEmail(p.get("email"));
                if (u == null || !u.password.equals(p.get("password"))) {
                    return refuse(200, "Invalid email or password");
                }
                return ok("Login successful", json("id", u.id, "country", u.country, "email", u.email));
            }
            case "shoppersignup": {
                if (userByEmail(p.get("email")) != null) {
                    return refuse(200, "This email is already registered");
                }
                User u = new User();
                u.id = String.valueOf(data.users.size() + 1);
                u.email = p.get("email");
                u.password = p.get("password");
                u.first_name = p.get("firstname");
                u.last_name = p.get("lastname");
                u.mobile = p.get("mobile");
                data.users.add(u);
                return ok("Registered successfully", json("id", u.id));
            }
            case "forgotpassword":
                return userByEmail(p.get("email")) == null ? refuse(200, "This email is not registered")
                        : ok("Password reset instructions have been sent to " + p.get("email"), null);
            case "changepassword": {
                User u = user(p.get("id"));
                String password = p.getOrDefault("password", "");
                if (u == null || password.isEmpty() || !password.equals(p.get("confirmpass"))) {
                    return refuse(200, "Password and confirm password do not match");
                }
                u.password = password;
                return ok("Password changed successfully", null);
            }
            case "countryList":
                return ok(null, data.countries);
            case "stateList":
                return ok(null, placesIn(data.states, p.get("country_id"), true));
            case "cityList":
                return ok(null, placesIn(data.cities, p.get("state_id"), false));
            case "review":
                return review(p.get("coupon_id"));
            case "favourite": {
                if (user == null) {
                    return refuse(404, "Unknown user");
                }
                boolean added = !user.favourites.remove(p.get("coupon_id"));
                if (added) {
                    user.favourites.add(p.get("coupon_id"));
                }
                return ok(added ? "Added to favourite" : "Removed from favourite", added ? "1" : "0");
            }
            case "favouriteCoupons": {
                List<Object> result = new ArrayList<>();
                for (Coupon c : data.coupons) {
                    if (user != null && user.favourites.contains(c.coupon_id)) {
                        result.add(coupon(c, user));
                    }
                }
                return result.isEmpty() ? refuse(404, "No records found") : ok(null, result);
            }
            case "categories": {
                List<Object> result = new ArrayList<>();
                for (Category c : data.categories) {
                    int count = 0;
                    for (Coupon coupon : data.coupons) {
                        if (coupon.category_id.equals(c.category_id) && inCountry(coupon, p.getOrDefault("country", ""))) {
                            count++;
                        }
                    }
                    result.add(category(c, count));
                }
                return ok(null, result);
            }
            case "nearByCategories":
                return nearBy(number(p.get("lat")), number(p.get("lng")), number(p.get("radius")));
            case "allCoupon":
                return new Reply(200, json("status", true, "message", "Slider images", "slider_img", data.slider_img));
            case "profile":
                return user == null ? refuse(404, "Unknown user") : ok(null, json("first_name", user.first_name,
                        "last_name", user.last_name, "mobile", user.mobile, "zip_code", user.zip_code,
                        "country", user.country, "state", user.state, "city", user.city));
            case "updateProfile": {
                if (user == null) {
                    return refuse(200, "Unknown user");
                }
                user.first_name = p.get("first_name");
                user.last_name = p.get("last_name");
                user.mobile = p.get("mobile");
                user.country = p.get("country");
                user.state = p.get("state");
                user.city = p.get("city");
                user.zip_code = p.get("zip_code");
                return ok("Profile updated successfully", null);
            }
            case "couponList":
                return couponList(p.getOrDefault("category_id", ""), p.getOrDefault("location_ids", ""), user);
            default:
                return refuse(404, "Not found");
        }
    }

    private Reply review(String couponId) {
        List<Review> reviews = new ArrayList<>();
        for (Review r : data.reviews) {
            if (r.coupon_id.equals(couponId)) {
                reviews.add(r);
            }
        }
        Coupon coupon = null;
        for (Coupon c : data.coupons) {
            if (c.coupon_id.equals(couponId)) {
                coupon = c;
            }
        }
        double customer = mean(reviews, r -> r.customer_service);
        double product = mean(reviews, r -> r.product);
        double price = mean(reviews, r -> r.price);
        double retailer = mean(reviews, r -> r.recommend_retailer);
        return new Reply(200, json("status", true, "coupon_name", coupon == null ? "" : coupon.coupon_name,
                "totalreview", String.valueOf(reviews.size()),
                "customer_service", oneDecimal(customer), "product", oneDecimal(product),
                "price", oneDecimal(price), "recommend_retailer", oneDecimal(retailer),
                "total_averagerating", oneDecimal((customer + product + price + retailer) / 4)));
    }

    /** One inner list per category: an entry per location in reach that holds its coupons. */
    private Reply nearBy(double lat, double lng, double radius) {
        List<Location> near = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (Location l : data.locations) {
            if (radius <= 0 || distanceKm(lat, lng, l.lat, l.lng) <= radius) {
                near.add(l);
                ids.add(l.id);
            }
        }
        if (near.isEmpty()) {
            return refuse(404, "No locations in reach");
        }
        List<List<Object>> result = new ArrayList<>();
        for (Category c : data.categories) {
            List<Object> inner = new ArrayList<>();
            for (Location l : near) {
                int count = couponsAt(c, l);
                if (count > 0) {
                    Map<String, Object> entry = category(c, count);
                    entry.put("location_id", l.id);
                    inner.add(entry);
                }
            }
            if (!inner.isEmpty()) {
                result.add(inner);
            }
        }
        return new Reply(200, json("status", true, "result", result, "location_ids", ids));
    }

    private Reply couponList(String categoryId, String locationIds, User user) {
        List<String> locations = locationIds.isEmpty() ? List.of() : Arrays.asList(locationIds.split(","));
        List<Object> result = new ArrayList<>();
        for (Coupon c : data.coupons) {
            boolean atLocation = locations.isEmpty() || c.location_ids.stream().anyMatch(locations::contains);
            if ((categoryId.isEmpty() || c.category_id.equals(categoryId)) && atLocation) {
                result.add(coupon(c, user));
            }
        }
        return ok(null, result);
    }

    private int couponsAt(Category category, Location location) {
        int count = 0;
        for (Coupon c : data.coupons) {
            if (c.category_id.equals(category.category_id) && c.location_ids.contains(location.id)) {
                count++;
            }
        }
        return count;
    }

    /** Whether the coupon is at a location in the country; every coupon is when no country is given. */
    private boolean inCountry(Coupon coupon, String country) {
        for (Location l : data.locations) {
            if (coupon.location_ids.contains(l.id) && (country.isEmpty() || l.country.equals(country))) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> category(Category c, int count) {
        return json("category_id", c.category_id, "category_name", c.category_name, "image_path", c.image_path,
                "totalcoupon", String.valueOf(count));
    }

    private static Map<String, Object> coupon(Coupon c, User user) {
        return json("coupon_id", c.coupon_id, "coupon_code", c.coupon_code, "coupon_name", c.coupon_name,
                "coupon_image", c.coupon_image, "description", c.description, "discount", c.discount,
                "discounttype", c.discounttype, "expiration", c.expiration,
                "discount_price", "%".equals(c.discounttype) ? c.discount + "%" : c.discount,
                "favourite", user != null && user.favourites.contains(c.coupon_id) ? "1" : "0");
    }

    private List<Place> placesIn(List<Place> places, String parentId, boolean byCountry) {
        List<Place> result = new ArrayList<>();
        for (Place place : places) {
            if ((byCountry ? place.country_id : place.state_id).equals(parentId)) {
                result.add(place);
            }
        }
        return result;
    }

    private User user(String id) {
        for (User u : data.users) {
            if (u.id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    private User userByEmail(String email) {
        for (User u : data.users) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double mean(List<Review> reviews, ToDoubleFunction<Review> rating) {
        return reviews.stream().mapToDouble(rating).average().orElse(0);
    }

    private static String oneDecimal(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    private static double number(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static Reply ok(String message, Object result) {
        return new Reply(200, json("status", true, "message", message, "result", result));
    }

    private static Reply refuse(int code, String message) {
        return new Reply(code, json("status", false, "message", message));
    }

    private static Map<String, Object> json(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
