// Stand-in for the platform's Apache HTTP client (the one Android ships) where it opens a tunnel through a proxy:
// it sends one CONNECT and sends it again only when proxy authentication is on and the proxy asks for it.
// httpclient 4.5.14 loops back for another CONNECT down the open tunnel when authentication is off, so with
// authentication off the stand-in sends the CONNECT once; with it on, 4.5.14's own loop does the same as the platform's.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;
import static org.robolectric.util.reflector.Reflector.reflector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ManagedClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultRequestDirector;
import org.apache.http.impl.client.TunnelRefusedException;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;

@Implements(DefaultRequestDirector.class)
@SuppressWarnings("deprecation")
public class ShadowDefaultRequestDirector {
    @RealObject
    private DefaultRequestDirector mDirector;

    @Implementation
    protected boolean createTunnelToTarget(HttpRoute route, HttpContext context) throws HttpException, IOException {
        HttpParams params = ReflectionHelpers.getField(mDirector, "params");
        if (HttpClientParams.isAuthenticating(params)) {
            return reflector(DirectorReflector.class, mDirector).createTunnelToTarget(route, context);
        }
        ManagedClientConnection connection = ReflectionHelpers.getField(mDirector, "managedConn");
        HttpRequestExecutor executor = ReflectionHelpers.getField(mDirector, "requestExec");
        HttpProcessor processor = ReflectionHelpers.getField(mDirector, "httpProcessor");
        if (!connection.isOpen()) {
            connection.open(route, context, params);
        }
        HttpRequest connect = ReflectionHelpers.callInstanceMethod(mDirector, "createConnectRequest",
                from(HttpRoute.class, route), from(HttpContext.class, context));
        connect.setParams(params);
        context.setAttribute(ExecutionContext.HTTP_TARGET_HOST, route.getTargetHost());
        context.setAttribute(ClientContext.ROUTE, route);
        context.setAttribute(ExecutionContext.HTTP_PROXY_HOST, route.getProxyHost());
        context.setAttribute(ExecutionContext.HTTP_CONNECTION, connection);
        context.setAttribute(ExecutionContext.HTTP_REQUEST, connect);
        executor.preProcess(connect, processor, context);
        HttpResponse response = executor.execute(connect, connection, context);
        response.setParams(params);
        executor.postProcess(response, processor, context);
        int status = response.getStatusLine().getStatusCode();
        if (status < 200) {
            throw new HttpException("Unexpected response to CONNECT request: " + response.getStatusLine());
        }
        if (status > 299) {
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                response.setEntity(new BufferedHttpEntity(entity));
            }
            connection.close();
            throw new TunnelRefusedException("CONNECT refused by proxy: " + response.getStatusLine(), response);
        }
        connection.markReusable();
        // The tunnel's security is that of the layer put on it later.
        return false;
    }

    @ForType(DefaultRequestDirector.class)
    interface DirectorReflector {
        @Direct
        boolean createTunnelToTarget(HttpRoute route, HttpContext context) throws HttpException, IOException;
    }
}
