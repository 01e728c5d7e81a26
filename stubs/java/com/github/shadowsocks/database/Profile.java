// Stand-in for a Shadowsocks server profile. Profile.Companion.findAllUrls(text, template) finds
// every ss:// link in a text and parses it into a profile: the SIP002 form
// ss://base64url(method:password)@host:port[/][?plugin=…]#name (user info also accepted
// percent-encoded) and the older ss://base64(method:password@host:port)#name. The id is given when
// the profile manager (ProfileManager) saves it.
package com.github.shadowsocks.database;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Profile {

    public static final Companion Companion = new Companion();

    long id;
    String name;
    String host;
    int remotePort;
    String method;
    String password;
    String individual = "";
    boolean proxyApps;
    boolean bypass;

    private Profile() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndividual(String individual) {
        // A null argument becomes an empty string here, whereas the Kotlin property in Shadowsocks
        // is non-null, so passing null to its setter throws.
        this.individual = individual != null ? individual : "";
    }

    public void setProxyApps(boolean proxyApps) {
        this.proxyApps = proxyApps;
    }

    public void setBypass(boolean bypass) {
        this.bypass = bypass;
    }

    public String getIndividual() {
        return individual;
    }

    public long getId() {
        return id;
    }

    /** Finds and parses ss:// links. */
    public static final class Companion {

        private static final Pattern LINK = Pattern.compile("(?i)ss://[^\\s\"'<>]+");
        private static final Pattern HOST_PORT = Pattern.compile("^(\\[[0-9a-fA-F:.]+\\]|[^:\\[\\]]+):(\\d{1,5})$");

        private Companion() {
        }

        /**
         * Every valid ss:// link in the text as a new, unsaved profile; links that do not parse
         * are skipped. A template, when given, passes its per-app and bypass settings on.
         */
        public List<Profile> findAllUrls(CharSequence text, Profile template) {
            List<Profile> profiles = new ArrayList<>();
            if (text == null) {
                return profiles;
            }
            Matcher matcher = LINK.matcher(text);
            while (matcher.find()) {
                Profile profile = parse(matcher.group());
                if (profile != null) {
                    // Only these three settings are copied from the template, whereas Shadowsocks'
                    // own copy also passes on further per-profile settings such as the route.
                    if (template != null) {
                        profile.individual = template.individual;
                        profile.proxyApps = template.proxyApps;
                        profile.bypass = template.bypass;
                    }
                    profiles.add(profile);
                }
            }
            return profiles;
        }

        private static Profile parse(String link) {
            String rest = link.substring("ss://".length());
            String name = null;
            int hash = rest.indexOf('#');
            if (hash >= 0) {
                name = percentDecode(rest.substring(hash + 1));
                rest = rest.substring(0, hash);
            }
            String userInfo;
            String hostPart;
            int at = rest.lastIndexOf('@');
            if (at >= 0) {
                // SIP002: user info is base64url of method:password, or percent-encoded
                userInfo = base64Decode(rest.substring(0, at));
                if (userInfo == null || userInfo.indexOf(':') < 0) {
                    userInfo = percentDecode(rest.substring(0, at));
                }
                hostPart = rest.substring(at + 1);
                // The path and query are cut off and dropped here, plugin options included,
                // whereas the Shadowsocks parser keeps the plugin setting on the profile.
                int end = indexOfAny(hostPart, "/?");
                if (end >= 0) {
                    hostPart = hostPart.substring(0, end);
                }
            } else {
                // legacy: the whole method:password@host:port is base64
                String decoded = base64Decode(rest);
                if (decoded == null) {
                    return null;
                }
                int innerAt = decoded.lastIndexOf('@');
                if (innerAt < 0) {
                    return null;
                }
                userInfo = decoded.substring(0, innerAt);
                hostPart = decoded.substring(innerAt + 1);
            }
            if (userInfo == null) {
                return null;
            }
            int colon = userInfo.indexOf(':');
            Matcher hostPort = HOST_PORT.matcher(hostPart);
            if (colon <= 0 || !hostPort.matches()) {
                return null;
            }
            int port = Integer.parseInt(hostPort.group(2));
            if (port < 1 || port > 65535) {
                return null;
            }
            Profile profile = new Profile();
            profile.method = userInfo.substring(0, colon);
            profile.password = userInfo.substring(colon + 1);
            String host = hostPort.group(1);
            profile.host = host.startsWith("[") ? host.substring(1, host.length() - 1) : host;
            profile.remotePort = port;
            profile.name = name != null && !name.isEmpty() ? name : profile.host + ":" + port;
            return profile;
        }

        private static int indexOfAny(String s, String chars) {
            for (int i = 0; i < s.length(); i++) {
                if (chars.indexOf(s.charAt(i)) >= 0) {
                    return i;
                }
            }
            return -1;
        }

        private static String base64Decode(String s) {
            String normalized = s.replace('-', '+').replace('_', '/');
            while (normalized.length() % 4 != 0) {
                normalized += "=";
            }
            try {
                return new String(Base64.getDecoder().decode(normalized), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        private static String percentDecode(String s) {
            try {
                return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
            } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
                return s;
            }
        }
    }
}
