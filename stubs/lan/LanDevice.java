package lan;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * Stand-in for a device on the Wi-Fi, which these machines lack: bound to a 127.0.0.x address on
 * UDP port 137, it answers each NetBIOS node-status query until closed, naming itself by its address.
 */
public class LanDevice implements Closeable {

    private final DatagramSocket mSocket;

    public LanDevice(final String address) throws IOException {
        mSocket = new DatagramSocket(new InetSocketAddress(address, 137));
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramPacket query = new DatagramPacket(new byte[576], 576);
                try {
                    while (true) {
                        mSocket.receive(query);
                        // the query's id and question, then a table of one name and a zero unit id
                        ByteBuffer reply = ByteBuffer.allocate(query.getLength() + 31);
                        reply.put(query.getData(), 0, 2).putShort((short) 0x8400).putInt(1).putInt(0);
                        reply.put(query.getData(), 12, query.getLength() - 12).putInt(0).putShort((short) 25);
                        reply.put((byte) 1).put(String.format("%-16.15s", address).getBytes()).putShort((short) 0x400);
                        mSocket.send(new DatagramPacket(reply.array(), reply.capacity(), query.getSocketAddress()));
                    }
                } catch (IOException closed) {
                    // the socket was closed
                }
            }
        }).start();
    }

    @Override
    public void close() {
        mSocket.close();
    }
}
