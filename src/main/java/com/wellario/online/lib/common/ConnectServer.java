/*
 * Sends one UTF-8 message per call over a fresh TLS or plain TCP connection and returns the reply
 * text. The message is written with a 4-byte big-endian length prefix, and the reply is read in
 * the same framing by receiveData, which then closes the socket. The init methods return int
 * codes: 0 connected, 1 unknown host, 3 offline according to Util.isOnline, and 4 for TLS setup
 * failure (TLS only); everything else, including an already-open socket, is 2. The send methods
 * return msgConnect when init does not return 0 or a write fails.
 */
package com.wellario.online.lib.common;

import android.app.Activity;

import com.wellario.online.lib.AtxiOnline;
import com.wellario.online.lib.util.SecureChatTrustManagerFactory;
import com.wellario.online.lib.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;

/**
 * Talks to serverPort on one of two hosts, hostLive or hostSandbox, chosen by
 * AtxiOnline.environment. The defaults are the account servers' addresses. receiveData closes
 * the connection, so each send opens a new one.
 */
public class ConnectServer {
    /**
     * Returned in place of a reply. These fields are static and mutable, so any change applies to
     * every instance.
     */
    public static String msgConnect = "Error Connection";
    public static String msgData    = "Error Data";
    public static String hostLive    = "203.0.113.10";
    public static String hostSandbox = "203.0.113.11";
    public static int serverPort     = 27672;

    private Activity activity;
    private Socket socket;
    private DataOutputStream out;
    private DataInputStream in;

    private String host = "";
    private int port = 0;

    /**
     * Copies host and port from the static fields once, so later changes to them do not affect an
     * existing instance. An environment of 0 selects hostLive, and any other value selects
     * hostSandbox.
     */
    public ConnectServer(Activity activity) {
        socket = null;
        this.activity = activity;

        if (AtxiOnline.environment == 0)
        	host = hostLive;
        else
        	host = hostSandbox;


        port = serverPort;
    }

    public void setTimeOut(int timeOut) {
    }

    /**
     * Creates and connects the TLS socket in one step with createSocket, so only reads after the
     * connect are bounded by a timeout.
     */
    public int initSocketTLS() {
        int result = 2;

        if (socket == null) {
            try {
                Security.getProperty("ssl.KeyManagerFactory.algorithm");
                SSLContext clientContext = SSLContext.getInstance("TLS");

                clientContext.init(null,
                        SecureChatTrustManagerFactory.getTrustManagers(), null);
                SocketFactory socketFactory = clientContext.getSocketFactory();

                socket = socketFactory.createSocket(host, port);
                // AtxiOnline.TIMEOUT (60000 ms) limits each read after the connection exists. The
                // connect itself is not bounded here.
                socket.setSoTimeout(AtxiOnline.TIMEOUT);

                if (socket.isConnected()) {
                    out = new DataOutputStream(socket.getOutputStream());
                    in = new DataInputStream(socket.getInputStream());
                    result = 0;
                }
            } catch (UnknownHostException e) {
                result = 1;
            } catch (IOException e) {
                // An IOException while Util.isOnline is true leaves result at 2.
                if (!Util.isOnline(activity))
                    result = 3;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                result = 4;
            } catch (KeyManagementException e) {
                e.printStackTrace();
                result = 4;
            }
        }
        return result;
    }

    public int initSocketNoTLS() {
        int result = 2;
        if (socket == null) {
            try {
                SocketAddress sockaddr = new InetSocketAddress(host, port);
                socket = new Socket();

                // The connect is bounded to 10000 ms. No read timeout is set on this socket.
                socket.connect(sockaddr, 10000);
                if (socket.isConnected()) {
                    out = new DataOutputStream(socket.getOutputStream());
                    in = new DataInputStream(socket.getInputStream());
                    result = 0;
                }
            } catch (UnknownHostException e) {
                result = 1;
            } catch (IOException e) {
                if (!Util.isOnline(activity))
                    result = 3;
            }
            // Closing after a failure resets socket to null, so the next init can try again
            // instead of returning 2.
            if (result != 0)
                closeSocket();
        }

        return result;
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
                socket.close();
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String sendDataTLS(String message) {
        if (initSocketTLS() == 0) {
            try {
                // Encodes the message as UTF-8; "héllo" is 6 bytes because é takes two, so the
                // prefix is 6.
                byte[] data = message.getBytes("UTF-8");
                out.writeInt(data.length);
                out.write(data);
                out.flush();

                return receiveData();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return msgConnect;
    }

    public String sendDataNoTLS(String message) {
        if (initSocketNoTLS() == 0) {
            try {
                byte[] data = message.getBytes("UTF-8");
                out.writeInt(data.length);
                out.write(data);
                out.flush();
                return receiveData();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return msgConnect;
    }

    /**
     * Reads the length, then exactly that many payload bytes, and decodes them as UTF-8. Returns
     * msgData if reading fails.
     */
    public String receiveData() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            int length = in.readInt();

            readPayload(baos, length);

            baos.flush();

            return baos.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on both success and failure. The initSocket methods do nothing while socket is
            // non-null.
            closeSocket();
        }

        return msgData;
    }

    /**
     * Reads exactly length bytes in chunks of at most 8192. For a length of 10000, the reads
     * request 8192 and then 1808. A length of 0 reads nothing. A negative length, or an end of
     * stream before length bytes arrive, throws IOException.
     */
    private void readPayload(ByteArrayOutputStream baos, int length) throws IOException {
        if (length < 0)
            throw new IOException("Invalid length: " + length);
        byte[] buff = new byte[Math.min(length, 8192)];
        int count = 0;
        while (count < length) {
            int nRead = in.read(buff, 0, Math.min(buff.length, length - count));
            if (nRead < 0)
                throw new IOException("Unexpected end of stream");
            baos.write(buff, 0, nRead);
            count += nRead;
        }
    }
}
