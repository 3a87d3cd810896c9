package foo.ripoffelectronics.peripherals.cardreader;

import java.math.BigDecimal;

import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;

/**
 * All endpoints answer 200 even when the card reader ignores the request because of its current
 * state.
 */
@Path("/cardreader")
public class CardReaderResource {

    /**
     * Serves current state of card reader.
     *
     * @return current state of card reader
     */
    @GET
    @Path("status")
    @Produces("text/plain")
    public String status() {
        return CardReader.getInstance().getState().toString();
    }
    
    /**
     * Serves result of last card swipe after wait for payment has been requested.
     *
     * @return result of last card swipe after wait for payment has been requested.
     */
    @GET
    @Path("result")
    @Produces("application/xml")
    public Result result() {
        // Result stays null until a card has been swiped after waitForPayment, and again after
        // reset.
        Result result = CardReader.getInstance().getResult();

        if (result == null) {
            // No swipe yet is reported as 204 rather than as an empty XML body.
            throw new WebApplicationException(Response.Status.NO_CONTENT);
        }

        return result;
    }

    /**
     * Resets card reader to initial state.
     */
    @POST
    @Path("reset")
    public Response reset() {
        CardReader.getInstance().reset();
        
        return Response.ok().build();
    }

    /**
     * Aborts from waiting mode for payment card swipe.
     */
    @POST
    @Path("abort")
    public Response abort() {
        CardReader.getInstance().abort();
        
        return Response.ok().build();
    }

    /**
     * Waits for next card swipe with mandatory request form param: amount
     */
    @POST
    @Path("waitForPayment")
    @Consumes("application/x-www-form-urlencoded")
    public Response waitForCard(@FormParam("amount") String amount) {
        // A missing or non-numeric amount makes the BigDecimal constructor throw before the card
        // reader is touched.
        CardReader.getInstance().waitForCard(new BigDecimal(amount));

        return Response.ok().build();
    }
}
