package unnamed;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.model.FixPriceEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a "fixed_charge" object into the legacy FixPriceEntity: the charge and the reference
 * charge with its text, the comment, whether the rider may opt out, and the comment lines
 * ("comments_array", kept only when not empty).
 */
public class FixPriceEntityParser extends JsonResponseParser4 {

    @Override
    public FixPriceEntity parse(JSONObject json) throws JSONException, ApiException {
        FixPriceEntity entity = new FixPriceEntity();
        entity.setCharge(getString(json, "charge"));
        entity.setReferenceCharge(getString(json, "reference_charge"));
        entity.setReferenceText(getString(json, "reference_text"));
        entity.setComment(getString(json, "comment"));
        entity.setCanOptOut(getBoolean(json, "can_opt_out"));
        List<String> comments = parseList(json, "comments_array", new JsonFieldReader.ElementConverter<String>() {
            @Override
            public String convert(Object element) {
                return String.valueOf(element);
            }
        });
        if (!comments.isEmpty()) {
            entity.setComments(comments);
        }
        return entity;
    }

    @Override
    public Object parseEmpty(JSONObject json) {
        return null;
    }
}
