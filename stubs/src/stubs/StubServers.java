package stubs;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Starts every stand-in server of stubs/ on this machine's loopback address: one HTTPS server (443)
 * and one HTTP server (80) shared by the web services, and the TCP servers. Prints "stubs ready"
 * once all listen.
 * Arguments: data file (stubs/data.txt), key store (target/stubs/server.p12), its password.
 */
public final class StubServers {
	public static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	public static void main(String[] args) throws Exception {
		StubData data = new StubData(Path.of(args.length > 0 ? args[0] : "stubs/data.txt"));
		String keyStore = args.length > 1 ? args[1] : "target/stubs/server.p12";
		char[] password = (args.length > 2 ? args[2] : "changeit").toCharArray();

		HttpsServer https = HttpsServer.create(new InetSocketAddress(LOOPBACK, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore, password)));
		HttpServer http = HttpServer.create(new InetSocketAddress(LOOPBACK, 80), 0);

		// each stand-in registers its paths and starts its own servers here
		TradeMiddlewareStub.start(data);
		SignInStub.register(https, data);
		TimeStub.register(http);
		FeedStub.start(data);
		QuoteServiceStub.register(https, data);
		PortfolioStub.register(https, data);
		MarketListsStub.register(https, data);

		https.setExecutor(Executors.newCachedThreadPool());
		http.setExecutor(Executors.newCachedThreadPool());
		https.start();
		http.start();
		System.out.println("stubs ready");
	}

	private static SSLContext sslContext(String file, char[] password) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(file)) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}
}
