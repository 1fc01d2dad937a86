/*
 * Sends one length-prefixed request to a configured host and port, over TLS or plain TCP, and
 * returns the reply as a string. sendData picks the init method by the tls flag, writes the
 * message, reads the reply in one of two formats chosen by old, then calls closeSocket. The init
 * methods report their outcome as CONNECT values, and sendData returns an empty string for any
 * result other than INIT_OK. The socket and its two data streams are instance state shared by the
 * init, send, receive and close methods.
 */
package com.wellario.online.lib.common;

import android.content.Context;

import com.wellario.online.lib.util.ConnectionDetector;
import com.wellario.online.lib.util.SecureChatTrustManagerFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;

public class Connect {

    /**
     * Values returned by the init methods; EMPTY and NOT_FINISH are assigned only to status, by
     * the receive methods.
     */
    public enum CONNECT {
        INIT_OK, CONNECT, DATA, INTERNET, SOCKET, TLS, EMPTY,NOT_FINISH
    }

    private Context context;
    private String host = "";
    private int port;
    private boolean tls = true;
    /**
     * When true, sendData reads replies with receiveDataOld, whose format puts a status int before
     * the length.
     */
    private boolean old = false;
    /**
     * Milliseconds: the connect timeout for the plain socket and the read timeout for the TLS
     * socket; in both Socket APIs, 0 means no limit.
     */
    private int timeout = 0;

    private Socket socket = null;

    private DataOutputStream out;
    private DataInputStream in;

    /**
     * Set by the receive methods and exposed through getStatus.
     */
    private CONNECT status;

    public Connect(Context context, String host, int port,
                   boolean tls, boolean old, int timeout) {
        this.context = context;
        this.host = host;
        this.port = port;
        this.tls = tls;
        this.old = old;
        this.timeout = timeout;
    }

    /**
     * Returns INIT_OK once connected, CONNECT if the host cannot be resolved, and INTERNET if an
     * IOException occurs while ConnectionDetector reports no network; every other case, including
     * a socket that is already open, ends at DATA.
     */
    public CONNECT initSocketNoTLS() {
        if (socket == null) {
            try {
                SocketAddress sockaddr = new InetSocketAddress(host, port);
                socket = new Socket();

                socket.connect(sockaddr, timeout);
                if (socket.isConnected()) {
                    out = new DataOutputStream(socket.getOutputStream());
                    in = new DataInputStream(socket.getInputStream());
                    return CONNECT.INIT_OK;
                }
            } catch (UnknownHostException e) {
                return CONNECT.CONNECT;
            } catch (IOException e) {
                // Without a context the network check is skipped, so an IOException yields DATA.
                if (context != null) {
                    ConnectionDetector cd = new ConnectionDetector(context);
                    if (!cd.isConnectingToInternet()) {
                        return CONNECT.INTERNET;
                    }
                }
            }
        }
        return CONNECT.DATA;
    }

    /**
     * Builds a TLS context with trust managers from SecureChatTrustManagerFactory and no key
     * managers, so no client certificate is offered. Context setup failures return TLS; socket
     * creation or timeout failures return CONNECT. Unlike the plain variant, it assigns socket
     * without checking whether one is already open.
     */
    public CONNECT initSocketTLS() {
        Security.getProperty("ssl.KeyManagerFactory.algorithm");
        SSLContext clientContext;
        CONNECT connect = CONNECT.CONNECT;

        try {
            clientContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            return CONNECT.TLS;
        }

        try {
            clientContext.init(null,
                    SecureChatTrustManagerFactory.getTrustManagers(), null);
        } catch (KeyManagementException e) {
            return CONNECT.TLS;
        }

        SocketFactory socketFactory = clientContext.getSocketFactory();

        try {
            // createSocket(host, port) connects at once with no connect timeout; timeout only
            // bounds reads that come later.
            socket = socketFactory.createSocket(host, port);
        } catch (UnknownHostException e) {
            return CONNECT.CONNECT;
        } catch (IOException e) {
            return CONNECT.CONNECT;
        }

        try {
            socket.setSoTimeout(timeout);
        } catch (SocketException e) {
            return CONNECT.CONNECT;
        }

        // If the socket is not connected, connect keeps its initial CONNECT value.
        if (socket.isConnected()) {
            try {
                out = new DataOutputStream(socket.getOutputStream());
                in = new DataInputStream(socket.getInputStream());
            } catch (IOException e) {
                return CONNECT.DATA;
            }
            connect = CONNECT.INIT_OK;
        }

        return connect;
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

    public String sendData(String message) {
        String data = "";
        CONNECT initStatus;
        if (tls)
            initStatus = initSocketTLS();
        else
            initStatus = initSocketNoTLS();

        switch (initStatus) {
            case INIT_OK:
                try {
                    // Length-prefixed request: byte count, then the bytes
                    byte[] bytes = message.getBytes();
                    // writeInt emits 4 bytes, big-endian; for "hello" that is 00 00 00 05,
                    // followed by the 5 message bytes.
                    out.writeInt(bytes.length);
                    out.write(bytes);
                    out.flush();

                    if (old)
                        data = receiveDataOld();
                    else
                        data = receiveData();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

        // Runs for every init result, so a socket created before a failure is released as well.
        closeSocket();
        return data;
    }

    /**
     * Reads a 4-byte length, then exactly that many bytes, and decodes them as UTF-8. If an
     * IOException occurs, the method returns the empty string.
     */
    public String receiveData() {
        String data = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            int length = in.readInt();

            readPayload(baos, length);

            baos.flush();

            data = baos.toString("UTF8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        status = CONNECT.EMPTY;
        return data;
    }

    public String receiveDataOld() {
        String data = "";
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // In the old format, a leading int of 0 means a length and payload follow. Any other
            // value leaves data empty.
            int replyStatus = in.readInt();

            if (replyStatus == 0) {
                int length = in.readInt();
    
                readPayload(baos, length);
    
                baos.flush();
    
                data = baos.toString();
            } else {
                this.status = CONNECT.NOT_FINISH;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        status = CONNECT.EMPTY;
        return data;
    }

    public CONNECT getStatus() {
        return status;
    }

    /**
     * Copies exactly length bytes from in into baos in chunks of at most 8192. For length 20000,
     * the reads request 8192, 8192 and 3616 bytes. A length of 0 skips the loop. A negative length
     * throws before any allocation, and reaching end of stream early throws.
     */
    private void readPayload(ByteArrayOutputStream baos, int length) throws IOException {
        if (length < 0)
            throw new IOException("Invalid length: " + length);
        // Sizing the buffer with min keeps a short reply from allocating the full 8 KB.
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
