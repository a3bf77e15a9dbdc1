package com.jaltatia.clientservices.network.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.provider.certificate.CertificateManager;

import engine.Engine;
import engine.ShadowClient;
import engine.ShadowWebSocketConnection;
import engine.ShadowWebSocketConnectionHandler;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebSocketConnectionTest {
    private final ProxySelector mDefaultProxySelector = ProxySelector.getDefault();
    private final BlockingQueue<String> mServerLog = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> mProxyLog = new LinkedBlockingQueue<>();
    private EventLoopGroup mServerGroup;
    private ServerSocket mProxy;

    @After
    public void tearDown() throws IOException {
        ProxySelector.setDefault(mDefaultProxySelector);
        if (mServerGroup != null) {
            mServerGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        }
        if (mProxy != null) {
            mProxy.close();
        }
    }

    /** A websocket echo server on 127.0.0.1 that logs the handshake headers. */
    private int startEchoServer() throws InterruptedException {
        mServerGroup = new NioEventLoopGroup(1);
        ServerBootstrap bootstrap = new ServerBootstrap().group(mServerGroup).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new HttpServerCodec(), new HttpObjectAggregator(65536),
                                new ChannelInboundHandlerAdapter() {
                                    @Override
                                    public void channelRead(ChannelHandlerContext ctx, Object msg) {
                                        if (msg instanceof FullHttpRequest) {
                                            FullHttpRequest request = (FullHttpRequest) msg;
                                            mServerLog.add("X-Test=" + request.headers().get("X-Test")
                                                    + " Proxy-Authorization=" + request.headers().get("Proxy-Authorization"));
                                        }
                                        ctx.fireChannelRead(msg);
                                    }
                                },
                                new WebSocketServerProtocolHandler("/ws"),
                                new SimpleChannelInboundHandler<WebSocketFrame>() {
                                    @Override
                                    protected void channelRead0(ChannelHandlerContext ctx, WebSocketFrame frame) {
                                        if (frame instanceof TextWebSocketFrame) {
                                            ctx.writeAndFlush(new TextWebSocketFrame("echo " + ((TextWebSocketFrame) frame).text()));
                                        } else if (frame instanceof BinaryWebSocketFrame) {
                                            ctx.writeAndFlush(new BinaryWebSocketFrame(Unpooled.copiedBuffer(frame.content())));
                                        }
                                    }
                                });
                    }
                });
        Channel server = bootstrap.bind("127.0.0.1", 0).sync().channel();
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    /** An HTTP CONNECT proxy on 127.0.0.1 that answers 407 until it gets the expected credentials. */
    private int startProxy(String expectedAuthorization) throws IOException {
        mProxy = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(() -> {
            while (true) {
                Socket client;
                try {
                    client = mProxy.accept();
                } catch (IOException closed) {
                    return;
                }
                daemon(() -> tunnel(client, expectedAuthorization));
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        return mProxy.getLocalPort();
    }

    private void tunnel(Socket client, String expectedAuthorization) {
        try (Socket c = client) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            String authorization = null;
            for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
                if (line.regionMatches(true, 0, "Proxy-Authorization:", 0, 20)) {
                    authorization = line.substring(20).trim();
                }
            }
            mProxyLog.add(requestLine + " auth=" + authorization);
            OutputStream out = c.getOutputStream();
            if (!expectedAuthorization.equals(authorization)) {
                out.write(("HTTP/1.1 407 Proxy Authentication Required\r\nProxy-Authenticate: Basic realm=\"test\"\r\n"
                        + "Content-Length: 0\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                c.getInputStream().read();
                return;
            }
            String[] target = requestLine.split(" ")[1].split(":");
            try (Socket server = new Socket(target[0], Integer.parseInt(target[1]))) {
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                daemon(() -> {
                    try {
                        server.getInputStream().transferTo(out);
                    } catch (IOException ignored) {
                        // the tunnel ends with either side
                    }
                });
                c.getInputStream().transferTo(server.getOutputStream());
            }
        } catch (IOException ignored) {
            // the tunnel ends with either side
        }
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
    }

    /** Lets the main looper run (AsyncTask results, engine callbacks) until the channel is open. */
    private static void awaitOpen(WebSocketConnection connection) throws InterruptedException {
        for (int i = 0; i < 400 && !isOpen(connection); i++) {
            TestStart.deliver();
            Thread.sleep(25);
        }
        assertTrue("channel not opened", isOpen(connection));
    }

    private static boolean isOpen(WebSocketConnection connection) {
        Channel channel = Engine.get(connection, "channel");
        return channel != null && channel.isActive();
    }

    private static String next(BlockingQueue<String> queue) throws InterruptedException {
        return queue.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void opensSendsReceivesAndClosesThroughNetty() throws Exception {
        CertificateManager manager = TestStart.client().getCertificateManager();
        int port = startEchoServer();
        long sessionPtr = ShadowClient.newHandle();
        BlockingQueue<String> engine = ShadowWebSocketConnectionHandler.session(sessionPtr);
        WebSocketConnection connection = new WebSocketConnection(sessionPtr, manager, "TLS1_2", false);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Test", "yes");
        connection.connect("ws://127.0.0.1:" + port + "/ws", false, headers);
        assertEquals("X-Test=yes Proxy-Authorization=null", next(mServerLog));
        assertEquals("established", next(engine));
        awaitOpen(connection);

        connection.sendText("hello", 0);
        assertEquals("text echo hello", next(engine));
        connection.sendBinary(new byte[] {1, 2, 3}, 0);
        assertEquals("binary \u0001\u0002\u0003", next(engine));
        connection.close();
        assertEquals("closed", next(engine));
    }

    @Test
    public void asksEngineForProxyAuthorizationOn407AndConnectsWithIt() throws Exception {
        CertificateManager manager = TestStart.client().getCertificateManager();
        int port = startEchoServer();
        int proxyPort = startProxy("Basic dTpw");
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // As on Android, the proxy address is unresolved.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("127.0.0.1", proxyPort)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        ShadowWebSocketConnection.setProxyCredentials("u", "p");
        long sessionPtr = ShadowClient.newHandle();
        BlockingQueue<String> engine = ShadowWebSocketConnectionHandler.session(sessionPtr);
        WebSocketConnection connection = new WebSocketConnection(sessionPtr, manager, "TLS1_2", false);
        BlockingQueue<String> connectionEvents = Shadow.<ShadowWebSocketConnection>extract(connection).getEvents();

        connection.connect("ws://127.0.0.1:" + port + "/ws", true, null);
        assertEquals("CONNECT 127.0.0.1:" + port + " HTTP/1.1 auth=null", next(mProxyLog));
        assertEquals("proxy authorization requested by 127.0.0.1:" + proxyPort + ": Basic realm=\"test\"",
                next(connectionEvents));

        // The engine's answer, a connect with the header, is delivered on the client's looper.
        for (int i = 0; i < 400 && mProxyLog.isEmpty(); i++) {
            TestStart.deliver();
            Thread.sleep(25);
        }
        assertEquals("CONNECT 127.0.0.1:" + port + " HTTP/1.1 auth=Basic dTpw", next(mProxyLog));
        assertEquals("proxy credentials accepted", next(connectionEvents));
        assertEquals("X-Test=null Proxy-Authorization=null", next(mServerLog));
        assertEquals("established", next(engine));
        awaitOpen(connection);
        connection.sendText("through the proxy", 0);
        assertEquals("text echo through the proxy", next(engine));
    }
}
