/*
 * Exercises Connect and ConnectServer end to end against one-shot peers on the loopback address.
 * Each test opens a plain or TLS server socket, starts a peer thread that records one
 * length-prefixed request and writes a prepared reply, then sends through the client and compares
 * what comes back. Replies come from reply(), which can put a status word first for the old
 * framing or send fewer bytes than the length announces. Tests overwrite ConnectServer's static
 * hosts, port and environment, and defaults() puts them back after each test; the shared requests
 * list keeps what the peers read, in arrival order.
 */
package com.wellario.online.lib.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.wellario.online.lib.AtxiOnline;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Connect and ConnectServer against local peers on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {
    /**
     * Written from peer threads, so it is synchronized. Each entry is either a request text or a
     * "peer failed" note, so an assertion on the whole list also catches a peer that threw.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /**
     * JUnit runs this after every test, failing ones included, so the next test starts from the
     * same hosts, port and sandbox environment whatever the last one set.
     */
    @After
    public void defaults() {
        ConnectServer.hostLive = "203.0.113.10";
        ConnectServer.hostSandbox = "203.0.113.11";
        ConnectServer.serverPort = 27672;
        AtxiOnline.environment = AtxiOnline.ENV_SANDBOX;
    }

    private static ServerSocket plainServer() throws IOException {
        // Port 0 lets the system pick a free port. A backlog of 1 is enough because each peer
        // accepts a single connection.
        return new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    /**
     * Loads a PKCS12 key from the test resources and builds a TLS server socket that presents it.
     * Only key managers are given, so the server does not ask the client for a certificate.
     */
    private static ServerSocket tlsServer() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = TransportTest.class.getResourceAsStream("/peer.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    /** A peer for one connection: it reads one length-prefixed request and writes the raw reply. */
    private int peer(final ServerSocket server, final byte[] reply) {
        // The accept runs on its own thread so that the test thread can go on to call the client.
        // Try-with-resources closes both the listening and the accepted socket after one exchange,
        // so each peer serves exactly one request.
        new Thread(() -> {
            try (ServerSocket s = server; Socket socket = s.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                // The request is read as a four-byte big-endian length followed by that many
                // bytes; readFully blocks until all of them have arrived.
                byte[] request = new byte[in.readInt()];
                in.readFully(request);
                requests.add(new String(request, StandardCharsets.UTF_8));
                // The reply goes out raw, with no framing added here, so the test alone decides
                // which bytes the client sees.
                socket.getOutputStream().write(reply);
                socket.getOutputStream().flush();
            } catch (IOException e) {
                // An exception on this thread would not fail the test, so it is recorded instead
                // and shows up as an extra entry in requests.
                requests.add("peer failed: " + e);
            }
        }).start();
        // The socket is already bound and listening, so returning the port before accept runs is
        // fine: a client that connects first waits in the backlog.
        return server.getLocalPort();
    }

    /** A status word when given, then a length and the UTF-8 text (or only the first bytes of it). */
    private static byte[] reply(Integer status, String text, int sent) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Only the old framing has a status word before the length.
        if (status != null)
            out.writeInt(status);
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        out.writeInt(data.length);
        // Example: reply(null, "cut off here", 3) announces 12 bytes but sends only 3, so a reader
        // that trusts the length runs out of data. reply(0, "done", 4) sends all four.
        out.write(data, 0, Math.min(sent, data.length));
        return bytes.toByteArray();
    }

    private static byte[] reply(String text) throws IOException {
        // Full text and no status word, the framing used when old is false.
        return reply(null, text, Integer.MAX_VALUE);
    }

    /**
     * Binds a free port and closes it at once, so a connection to that port is refused. Some tests
     * later bind the same number again to bring a peer up there.
     */
    private static int closedPort() throws IOException {
        try (ServerSocket server = plainServer()) {
            return server.getLocalPort();
        }
    }

    private static String connect(int port, boolean tls, boolean old, String message) {
        return new Connect(null, "127.0.0.1", port, tls, old, 5000).sendData(message);
    }

    @Test
    public void connectExchangesOneMessageOverPlainAndTls() throws Exception {
        // The reply has non-ASCII characters, so this also checks that both sides use UTF-8 and
        // that the length counts bytes, not characters.
        assertEquals("xin ch\u00e0o", connect(peer(plainServer(), reply("xin ch\u00e0o")), false, false, "hello"));
        assertEquals("over tls", connect(peer(tlsServer(), reply("over tls")), true, false, "secure hello"));
        // The order holds because each connect call blocks until its reply has been read.
        assertEquals(List.of("hello", "secure hello"), requests);
    }

    @Test
    public void connectOldFramingCarriesTheReplyOnlyOnStatusZero() throws Exception {
        // With the old framing, status 0 lets the text through. Status 3 makes the client return
        // an empty string even though the text follows it.
        assertEquals("done", connect(peer(plainServer(), reply(0, "done", 4)), false, true, "q"));
        assertEquals("", connect(peer(plainServer(), reply(3, "busy", 4)), false, true, "q"));
    }

    @Test
    public void connectReadsALargeReplyWhole() throws Exception {
        // 2000 copies of ten digits make a 20000-byte reply. The result only matches if the client
        // keeps reading until the announced length is reached.
        String large = String.join("", Collections.nCopies(2000, "0123456789"));
        assertEquals(large, connect(peer(plainServer(), reply(large)), false, false, "big"));
    }

    @Test
    public void connectGivesEmptyWhenRefusedAndConnectsOnTheNextSend() throws Exception {
        int port = closedPort();
        Connect plain = new Connect(null, "127.0.0.1", port, false, false, 5000);
        // A refused connection gives an empty string, not an exception, both for plain and for
        // TLS.
        assertEquals("", plain.sendData("hello"));
        assertEquals("", connect(closedPort(), true, false, "hello"));
        // Binds the port taken earlier so that the existing Connect, which still targets it, finds
        // a listener. Its success shows that a failed send leaves the object reusable.
        peer(new ServerSocket(port, 1, InetAddress.getLoopbackAddress()), reply("up again"));
        assertEquals("up again", plain.sendData("hello"));
    }

    @Test
    public void connectServerUsesTheHostOfTheEnvironment() throws Exception {
        // ConnectServer takes an Activity; Robolectric builds one without running its lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ConnectServer.hostLive = "127.0.0.1";
        ConnectServer.hostSandbox = "127.0.0.2";
        ConnectServer.serverPort = peer(tlsServer(), reply("live"));
        AtxiOnline.environment = AtxiOnline.ENV_LIVE;
        assertEquals("live", new ConnectServer(activity).sendDataTLS("to live"));

        ConnectServer.hostLive = "127.0.0.2";
        // The hosts are swapped, so the sandbox environment must pick hostSandbox to reach this
        // plain peer.
        ConnectServer.hostSandbox = "127.0.0.1";
        ConnectServer.serverPort = peer(plainServer(), reply("sandbox"));
        AtxiOnline.environment = AtxiOnline.ENV_SANDBOX;
        assertEquals("sandbox", new ConnectServer(activity).sendDataNoTLS("to sandbox"));
        assertEquals(List.of("to live", "to sandbox"), requests);
    }

    @Test
    public void connectServerTellsConnectFromDataErrors() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AtxiOnline.environment = AtxiOnline.ENV_LIVE;
        ConnectServer.hostLive = "127.0.0.1";
        ConnectServer.serverPort = closedPort();
        ConnectServer server = new ConnectServer(activity);
        // A refused port gives ConnectServer.msgConnect from both sendDataNoTLS and sendDataTLS.
        assertEquals(ConnectServer.msgConnect, server.sendDataNoTLS("x"));
        assertEquals(ConnectServer.msgConnect, new ConnectServer(activity).sendDataTLS("x"));
        // The same ConnectServer that failed before connects once a listener appears, so a refusal
        // does not spoil the instance.
        peer(new ServerSocket(ConnectServer.serverPort, 1, InetAddress.getLoopbackAddress()), reply("up again"));
        assertEquals("up again", server.sendDataNoTLS("x"));
        // The peer announces twelve bytes and sends three. The connection works but the data is
        // short, which ConnectServer reports as msgData rather than msgConnect.
        ConnectServer.serverPort = peer(plainServer(), reply(null, "cut off here", 3));
        assertEquals(ConnectServer.msgData, new ConnectServer(activity).sendDataNoTLS("x"));
    }
}
