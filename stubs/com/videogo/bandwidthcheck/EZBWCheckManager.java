/*
 * Stand-in for the camera SDK's bandwidth check, which measures against the maker's servers (not
 * reachable here). It measures a real transfer against a local replacement: a server on this
 * machine's loopback that echoes pings (latency), counts what the client sends (upward speed and
 * loss) and, for a downward check, sends the same amount back. The check's seconds bound each
 * socket wait; stop ends a running check, which then reports -1.
 */
package com.videogo.bandwidthcheck;

import com.videogo.openapi.EZConstants;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EZBWCheckManager {
    /** Bytes sent each way. */
    static final int PROBE_BYTES = 4 << 20;
    private static final int PINGS = 10;

    public static class EZBWCheckResultCallback {
        public void onBWCheckResult(EZBWCheckResult result) {
        }
    }

    private volatile ServerSocket mServer;
    private volatile Socket mClient;

    public void check(int type, String deviceSerial, int cameraNo, int seconds, EZBWCheckResultCallback callback) {
        EZBWCheckResult result = new EZBWCheckResult();
        result.checkType = type;
        result.deviceSerial = deviceSerial;
        result.cameraNo = cameraNo;
        result.checkTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            mServer = server;
            server.setSoTimeout(seconds * 1000);
            Thread serverThread = new Thread(() -> serve(server, type));
            serverThread.start();
            try (Socket client = new Socket(server.getInetAddress(), server.getLocalPort())) {
                mClient = client;
                client.setSoTimeout(seconds * 1000);
                measure(client, type, result);
            }
        } catch (IOException e) {
            result.result = -1;
        }
        mServer = null;
        mClient = null;
        callback.onBWCheckResult(result);
    }

    public void stop() {
        try {
            if (mClient != null) mClient.close();
            if (mServer != null) mServer.close();
        } catch (IOException ignored) {
        }
    }

    private static void measure(Socket client, int type, EZBWCheckResult result) throws IOException {
        DataInputStream in = new DataInputStream(client.getInputStream());
        DataOutputStream out = new DataOutputStream(client.getOutputStream());
        long start = System.nanoTime();
        for (int i = 0; i < PINGS; i++) {
            out.write(1);
            out.flush();
            in.readByte();
        }
        result.latency = (int) Math.round((System.nanoTime() - start) / 1e6 / PINGS);

        byte[] chunk = new byte[64 * 1024];
        start = System.nanoTime();
        for (int sent = 0; sent < PROBE_BYTES; sent += chunk.length) {
            out.write(chunk);
        }
        out.flush();
        long received = in.readLong();
        result.uploadSpeed = mbps(received, System.nanoTime() - start);
        result.loss = (int) ((PROBE_BYTES - received) * 100 / PROBE_BYTES);
        result.exIp = in.readUTF();
        result.isp = client.getInetAddress().getHostName();

        if ((type & EZConstants.EZBWCheckType.EZBWCheckClientDownward) > 0) {
            start = System.nanoTime();
            in.readFully(new byte[PROBE_BYTES]);
            result.downloadSpeed = mbps(PROBE_BYTES, System.nanoTime() - start);
        }
    }

    private static float mbps(long bytes, long nanos) {
        return (float) (bytes * 8 / 1e6 / (Math.max(nanos, 1) / 1e9));
    }

    private static void serve(ServerSocket server, int type) {
        try (Socket socket = server.accept()) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            for (int i = 0; i < PINGS; i++) {
                out.write(in.readByte());
                out.flush();
            }
            byte[] buffer = new byte[PROBE_BYTES];
            in.readFully(buffer);
            out.writeLong(buffer.length);
            out.writeUTF(socket.getInetAddress().getHostAddress());
            if ((type & EZConstants.EZBWCheckType.EZBWCheckClientDownward) > 0) {
                out.write(buffer);
            }
            out.flush();
        } catch (IOException ignored) {
            // The client sees the broken connection and reports the failure.
        }
    }
}
