package lan;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

// Stand-in for a device on the Wi-Fi: answers NetBIOS queries to 127.0.0.x:137 until closed.
public class LanDevice extends Thread implements Closeable {

    private final DatagramSocket mSocket;

    public LanDevice(String address) throws IOException {
        mSocket = new DatagramSocket(new InetSocketAddress(address, 137));
        start();
    }

    @Override
    public void run() {
        DatagramPacket packet = new DatagramPacket(new byte[576], 576);
        try {
            while (true) {
                mSocket.receive(packet);
                packet.getData()[2] |= 0x80;
                packet.getData()[5] = 0;
                mSocket.send(new DatagramPacket(packet.getData(), 12, packet.getSocketAddress()));
            }
        } catch (IOException closed) {
            // closed
        }
    }

    @Override
    public void close() {
        mSocket.close();
    }
}
