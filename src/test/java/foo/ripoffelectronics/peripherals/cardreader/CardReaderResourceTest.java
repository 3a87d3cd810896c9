/*
 * Starts the whole program once on a free port and drives the REST endpoints under /cardreader/
 * over HTTP, while swiping cards directly on the CardReader singleton. All tests share that
 * singleton and the running server. After each test, abort and then reset return the reader to
 * IDLE: per CardReaderTest, reset changes nothing while waiting and abort changes nothing when
 * done, so together they cover both states.
 */
package foo.ripoffelectronics.peripherals.cardreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The REST jobs, called over HTTP on the program as App.main starts it.
 */
public class CardReaderResourceTest {
    private static int port;

    @BeforeClass
    public static void startApp() throws IOException {
        // Binding port 0 lets the operating system choose a free port; the socket is closed at
        // once so the server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Set before App.main so the property is already in place when the server starts; every
        // request below targets this port.
        System.setProperty("server.port", String.valueOf(port));
        // Runs once for the whole class, and the tests continue after it returns, so the server
        // keeps serving in the background.
        App.main(new String[0]);
    }

    @After
    public void leaveIdle() {
        CardReader.getInstance().abort();
        CardReader.getInstance().reset();
    }

    /**
     * Only builds and, for a form, sends the request; the response is fetched later by
     * getResponseCode or getInputStream.
     */
    private static HttpURLConnection request(String method, String path, String form) throws IOException {
        // Formatted, not concatenated: Jersey 1.8 scans this package with an ASM that cannot read
        // the invokedynamic of string concatenation.
        URL url = new URL(String.format("http://localhost:%d/cardreader/%s", port, path));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
        if (form != null) {
            // setDoOutput must come before getOutputStream, which also opens the connection and
            // sends the headers set above it.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    private static String get(String path) throws IOException {
        HttpURLConnection connection = request("GET", path, null);
        // Fails the test on any status other than 200, so callers expecting 204 or 500 use request
        // or post instead.
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int post(String path, String form) throws IOException {
        // Returns the status without asserting it, letting each test check 200 or 500 itself.
        return request("POST", path, form).getResponseCode();
    }

    @Test
    public void statusFollowsWaitForPayment() throws IOException {
        assertEquals("IDLE", get("status"));
        // BigDecimal.equals compares scale too, so the check below proves the form value "12.50"
        // was kept with two decimals, not as 12.5.
        assertEquals(200, post("waitForPayment", "amount=12.50"));
        assertEquals("WAITING_FOR_CARD", get("status"));
        assertEquals(new BigDecimal("12.50"), CardReader.getInstance().getAmount());
    }

    @Test
    public void waitForPaymentWithoutNumericAmountFails() throws IOException {
        // An empty form and "amount=abc" both give 500, and the status check after them shows
        // neither started a wait.
        assertEquals(500, post("waitForPayment", ""));
        assertEquals(500, post("waitForPayment", "amount=abc"));
        assertEquals("IDLE", get("status"));
    }

    @Test
    public void abortEndsWaiting() throws IOException {
        post("waitForPayment", "amount=12.50");
        assertEquals(200, post("abort", null));
        assertEquals("IDLE", get("status"));
    }

    @Test
    public void resultShowsTheSwipedCard() throws IOException {
        // Before any swipe the result endpoint answers 204 with no body, so this uses request,
        // since get would demand 200.
        assertEquals(204, request("GET", "result", null).getResponseCode());

        post("waitForPayment", "amount=12.50");
        // Swiped on the singleton as the window's button would; one number, 4111, fills both the
        // bonus and payment card numbers in the result.
        CardReader.getInstance().swipeCombinedCard("4111", 7, 2029, PaymentState.ACCEPTED, PaymentCardType.DEBIT);
        String xml = get("result");
        // A plain substring check, so it also fixes the order of the XML elements.
        assertTrue(xml, xml.contains("<bonusCardNumber>4111</bonusCardNumber><bonusState>ACCEPTED</bonusState>"
                + "<paymentCardNumber>4111</paymentCardNumber><goodThruMonth>7</goodThruMonth><goodThruYear>2029</goodThruYear>"
                + "<paymentState>ACCEPTED</paymentState><paymentCardType>DEBIT</paymentCardType>"));

        // After a swipe the reader is DONE; reset returns it to IDLE so the next waitForPayment is
        // accepted.
        CardReader.getInstance().reset();
        post("waitForPayment", "amount=3");
        CardReader.getInstance().swipePaymentCard("5500", PaymentState.INVALID_PIN, PaymentCardType.CREDIT);
        xml = get("result");
        // A payment-only swipe yields a result element holding only the three payment elements,
        // with no bonus or good-thru elements.
        assertTrue(xml, xml.contains("<result><paymentCardNumber>5500</paymentCardNumber><paymentState>INVALID_PIN</paymentState>"
                + "<paymentCardType>CREDIT</paymentCardType></result>"));
    }

    @Test
    public void resetClearsTheResult() throws IOException {
        post("waitForPayment", "amount=12.50");
        // Null good-thru month and year are accepted for a bonus card.
        CardReader.getInstance().swipeBonusCard("6000", null, null, BonusState.ACCEPTED);
        assertEquals(200, post("reset", null));
        assertEquals("IDLE", get("status"));
        assertEquals(204, request("GET", "result", null).getResponseCode());
    }
}
