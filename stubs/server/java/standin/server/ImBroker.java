// Stand-in for the app's server (IM push): the MQTT broker the app's com.IM.MQClient connects to. It runs
// Debian's mosquitto on 127.0.0.1 and a free port, with a password file (the app's login hn-app, the
// server's own publisher) and an ACL that lets each client read only the topic named like its client id
// (hn-users-<userId>); the server publishes through a Paho client. Without mosquitto the push is off
// (uri() is null) and the app gets its messages from v1/im/getUnReadMessage only.
package standin.server;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

public class ImBroker {
    /** the app's login on the broker (handed out in imConfig) */
    public static final String APP_USER = "hn-app";
    private static final String SERVER_USER = "standin-server";

    private final String appPassword;
    private final String serverPassword;
    private Process process;
    private Path dir;
    private int port;
    private MqttClient publisher;

    ImBroker(State state) {
        appPassword = state.randomHex(8);
        serverPassword = state.randomHex(8);
    }

    /** Starts mosquitto and the publisher; false (push off) when mosquitto is not installed. */
    synchronized boolean start() throws Exception {
        String exe = find("mosquitto");
        String passwd = find("mosquitto_passwd");
        if (exe == null || passwd == null) {
            System.err.println("[stand-in] mosquitto not found (Debian package mosquitto): IM push is off");
            return false;
        }
        dir = Files.createTempDirectory("standin-mq");
        dir.toFile().setReadable(true, false);
        dir.toFile().setExecutable(true, false);
        Path pw = dir.resolve("passwd");
        run(passwd, "-c", "-b", pw.toString(), APP_USER, appPassword);
        run(passwd, "-b", pw.toString(), SERVER_USER, serverPassword);
        Path acl = dir.resolve("acl");
        Files.write(acl, ("user " + SERVER_USER + "\ntopic write #\n\npattern read %c\n").getBytes(StandardCharsets.UTF_8));
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        Path conf = dir.resolve("mosquitto.conf");
        Files.write(conf, ("user root\nlistener " + port + " 127.0.0.1\nallow_anonymous false\npassword_file " + pw
                + "\nacl_file " + acl + "\npersistence false\nlog_dest stderr\nlog_type error\n")
                .getBytes(StandardCharsets.UTF_8));
        for (Path p : new Path[]{pw, acl, conf}) {
            p.toFile().setReadable(true, false);
        }
        process = new ProcessBuilder(exe, "-c", conf.toString())
                .redirectErrorStream(true).redirectOutput(dir.resolve("log").toFile()).start();
        Process p = process;
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy)); // no broker outlives the JVM
        waitForPort();
        publisher = new MqttClient(uri(), SERVER_USER, new MemoryPersistence());
        MqttConnectOptions o = new MqttConnectOptions();
        o.setUserName(SERVER_USER);
        o.setPassword(serverPassword.toCharArray());
        o.setAutomaticReconnect(true);
        publisher.connect(o);
        return true;
    }

    public String uri() {
        return process == null ? null : "tcp://127.0.0.1:" + port;
    }

    public String appPassword() {
        return appPassword;
    }

    /** Publishes the payload to the topic (QoS 1); false when the push is off or the broker refused it. */
    public synchronized boolean publish(String topic, String payload) {
        if (publisher == null) {
            return false;
        }
        try {
            MqttMessage m = new MqttMessage(payload.getBytes(StandardCharsets.UTF_8));
            m.setQos(1);
            publisher.publish(topic, m);
            return true;
        } catch (Exception e) {
            System.err.println("[stand-in] IM publish to " + topic + " failed: " + e);
            return false;
        }
    }

    synchronized void stop() {
        try {
            if (publisher != null) {
                publisher.disconnectForcibly(1000);
                publisher.close();
            }
        } catch (Exception ignored) {
        }
        publisher = null;
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException ignored) {
            }
            process = null;
        }
        if (dir != null) {
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            } catch (IOException ignored) {
            }
            dir = null;
        }
    }

    private void waitForPort() throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 200);
                return;
            } catch (IOException e) {
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    throw new IOException("mosquitto did not start: "
                            + new String(Files.readAllBytes(dir.resolve("log")), StandardCharsets.UTF_8));
                }
                Thread.sleep(20);
            }
        }
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException(String.join(" ", cmd) + ": " + out);
        }
    }

    private static String find(String name) {
        for (String d : (System.getenv("PATH") + ":/usr/sbin:/usr/bin:/usr/local/sbin").split(":")) {
            File f = new File(d, name);
            if (!d.isEmpty() && f.canExecute()) {
                return f.getPath();
            }
        }
        return null;
    }
}
