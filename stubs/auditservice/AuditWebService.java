/*
 * STAND-IN for the audit web service (the CARS Web Service), a server that can't be had here:
 * a small SOAP-over-HTTP server on loopback that takes sendEvent requests and stores the
 * CommonBaseEvents it is sent, in order. It prints each as one line and keeps them for a
 * test in the same JVM (getEvents). Started with a user and a password, it asks for HTTP
 * basic authentication; given a key store, it serves HTTPS.
 *
 * java auditservice.AuditWebService <port> [-auth user password] [-ssl keyStore password]
 * (port 0 picks a free one, which it reports)
 */
package auditservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AuditWebService {

    private static final String CARS_NS = "urn:ibm:cars:10";
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private final HttpServer server;
    private final String authorization;
    private final List<String> events = new ArrayList<String>();

    /**
     * Starts the service on loopback.
     *
     * @param user, password  the credentials it asks for, or null for none
     * @param keyStore, keyStorePassword  the key store for HTTPS, or null for plain HTTP
     */
    public AuditWebService(int port, String user, String password, String keyStore,
                           String keyStorePassword) throws Exception {
        authorization = (user == null) ? null : "Basic " + Base64.getEncoder().encodeToString(
            (user + ":" + password).getBytes(StandardCharsets.UTF_8));
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        if (keyStore == null) {
            server = HttpServer.create(address, 0);
        } else {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(keyStore)) {
                store.load(in, keyStorePassword.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, keyStorePassword.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            server = https;
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The events stored so far, in the order they came. */
    public List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<String>(events);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (authorization != null
                && !authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"audit\"");
            reply(exchange, 401, "Unauthorized");
            return;
        }
        List<String> received = new ArrayList<String>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            Node sendEvent = request.getElementsByTagNameNS(CARS_NS, "sendEvent").item(0);
            if (sendEvent == null) {
                fault(exchange, "Client", "The request holds no sendEvent element");
                return;
            }
            for (Node event = sendEvent.getFirstChild(); event != null; event = event.getNextSibling()) {
                if (!(event instanceof Element)) {
                    continue;
                }
                Element cbe = (Element) ((Element) event).getElementsByTagNameNS("*", "CommonBaseEvent").item(0);
                if (cbe == null) {
                    fault(exchange, "Client", "An event holds no CommonBaseEvent element");
                    return;
                }
                if (!isEmpty(cbe)) {
                    received.add(toLine(cbe));
                }
            }
        } catch (Exception e) {
            fault(exchange, "Client", "The request could not be read: " + e.getMessage());
            return;
        }
        synchronized (events) {
            for (String event : received) {
                System.out.println(event);
                events.add(event);
            }
        }
        reply(exchange, 200, envelope("<carsns:sendEventResponse xmlns:carsns=\"" + CARS_NS + "\"/>"));
    }

    /** An empty CommonBaseEvent, the client's service probe, has nothing but namespace declarations. */
    private static boolean isEmpty(Element cbe) {
        for (int i = 0; i < cbe.getAttributes().getLength(); i++) {
            if (!"http://www.w3.org/2000/xmlns/".equals(cbe.getAttributes().item(i).getNamespaceURI())) {
                return false;
            }
        }
        return !cbe.hasChildNodes();
    }

    private static String toLine(Element element) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter line = new StringWriter();
        transformer.transform(new DOMSource(element), new StreamResult(line));
        return line.toString();
    }

    private static String envelope(String body) {
        return "<soapenv:Envelope xmlns:soapenv=\"" + SOAP_NS + "\"><soapenv:Body>" + body
            + "</soapenv:Body></soapenv:Envelope>";
    }

    private static void fault(HttpExchange exchange, String code, String text) throws IOException {
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        reply(exchange, 500, envelope("<soapenv:Fault><faultcode>soapenv:" + code
            + "</faultcode><faultstring>" + escaped + "</faultstring></soapenv:Fault>"));
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type",
            status == 401 ? "text/plain" : "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("Usage: java auditservice.AuditWebService <port>"
                + " [-auth user password] [-ssl keyStore password]");
            System.exit(1);
        }
        String user = null, password = null, keyStore = null, keyStorePassword = null;
        for (int i = 1; i + 2 < args.length; i += 3) {
            if (args[i].equals("-auth")) {
                user = args[i + 1];
                password = args[i + 2];
            } else if (args[i].equals("-ssl")) {
                keyStore = args[i + 1];
                keyStorePassword = args[i + 2];
            }
        }
        AuditWebService service =
            new AuditWebService(Integer.parseInt(args[0]), user, password, keyStore, keyStorePassword);
        System.out.println("Audit web service stand-in listening on " + (keyStore == null ? "http" : "https")
            + "://localhost:" + service.getPort() + "/");
    }
}
