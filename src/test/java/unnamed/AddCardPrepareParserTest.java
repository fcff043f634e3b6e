/*
 * Feeds server answers to AddCreditCardTypeAdapter and checks the GatewayRequestParams it builds.
 * The required gateway is the first name in required_gateways, and the full list is kept as
 * strings. Each gateway's fields are read, and add_timeout and rc become the timeout and the error
 * code. Absent optional fields give null, empty or zero. An answer without gateways, or with a
 * gateway missing a field it needs, throws ResponseException.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.JsonParser;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.redesign.ui.creditcard.model.addcard.AddCreditCardTypeAdapter;
import com.veldevia.network.responseexception.ResponseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The server's answer to "prepare to add a card": which payment gateway takes the card, with what keys. */
@RunWith(RobolectricTestRunner.class)
public class AddCardPrepareParserTest {

    private static GatewayRequestParams parse(String json) {
        // Gson's JsonParser.parseString reads leniently, which lets the tests use unquoted keys
        // and single quotes. The type and context are passed as null, so the adapter has to work
        // without them.
        return new AddCreditCardTypeAdapter().deserialize(JsonParser.parseString(json), null, null);
    }

    @Test
    public void theFirstRequiredGatewayTakesTheCard() {
        GatewayRequestParams params = parse("{gateways: {bridger_pay: {public_key: 'pk', customer_reference: 'c1',"
                + " tokenization_url: 'https://pay.test.invalid/t'}, payments_os: {public_key: 'os', env: 'test', timeout: 20}},"
                + " required_gateways: ['bridger_pay', 'payments_os'], request_id: 'r9', add_timeout: 30, rc: '7'}");
        assertEquals(Enums.RequiredGateways.BRIDGER_PAY, params.getRequiredGateway());
        assertEquals(Arrays.asList("bridger_pay", "payments_os"), params.getRequiredGateways());
        assertEquals("https://pay.test.invalid/t", params.getGateways().getBridgerPay().getTokenizationUrl());
        assertEquals("c1", params.getGateways().getBridgerPay().getCustomerReference());
        assertEquals("test", params.getGateways().getPaymentsOs().getEnvironment());
        assertEquals("r9", params.getRequestId());
        assertEquals(30, params.getTimeout());
        // rc arrives as the string '7' and is read as the number 7.
        assertEquals(7, params.getErrorCode());
    }

    @Test
    public void missingFieldsTakeTheirDefaults() {
        GatewayRequestParams params = parse("{gateways: {payments_os: {public_key: 'os'}}}");
        assertNull(params.getGateways().getBridgerPay());
        assertEquals("os", params.getGateways().getPaymentsOs().getPublicKey());
        assertEquals("", params.getGateways().getPaymentsOs().getEnvironment());
        assertNull(params.getRequiredGateway());
        assertEquals("", params.getRequestId());
        assertEquals(0, params.getErrorCode());
    }

    @Test
    public void anAnswerWithoutGatewaysOrWithAnIncompleteGatewayIsAnError() {
        // In the second answer, bridger_pay lacks the customer_reference that the first test's
        // answer had.
        for (String json : new String[] {"{request_id: 'r9'}",
                "{gateways: {bridger_pay: {public_key: 'pk', tokenization_url: 'https://pay.test.invalid/t'}}}"}) {
            // the card form shows the server error
            assertThrows(json, ResponseException.class, () -> parse(json));
        }
    }
}
