/*
 * Converts order field objects to and from JSON for Gson, picking the concrete subclass from the
 * string under the "type" key, compared without regard to case. write always emits four common
 * keys (type, name, mandatory, tag), then adds a title, a nested "data" object, or both, depending
 * on the type. read expects those four keys first, then the type-specific keys in exactly the
 * order write produces them, because it reads by position and throws away every key name. Any
 * change to the keys or their order in one method must be made in the other as well.
 */
package com.veldevia.android.utils;

import com.veldevia.android.model.order_fields.GenericOrderField;
import com.veldevia.android.model.order_fields.OrderField;
import com.veldevia.android.model.order_fields.PaymentTypeOrderField;
import com.veldevia.android.model.order_fields.PickupDestinationOrderField;
import com.veldevia.android.model.order_fields.ReferenceOrderField;
import com.veldevia.android.model.order_fields.SingleChoiceListOrderField;
import com.veldevia.android.model.order_fields.TimeOfArrivalOrderField;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields, so one instance can serve every call.
 */
public class OrderFieldGsonAdapter extends TypeAdapter<OrderField> {

    @Override
    public void write(JsonWriter out, OrderField value) throws IOException {
        out.beginObject();

        // value must not be null. The type string read here also decides which subclass cast
        // follows, so it must match the object's runtime class or the cast throws
        // ClassCastException.
        out.name("type").value(value.getType());
        out.name("name").value(value.getName());
        out.name("mandatory").value(value.isMandatory());
        out.name("tag").value(value.getTag());
        
        // generic and note_to_supplier share GenericOrderField and add only a title. payment_type,
        // time_of_arrival and unknown types match no branch and get just the four common keys.
        if ("generic".equalsIgnoreCase(value.getType()) || "note_to_supplier".equalsIgnoreCase(value.getType())) {
            GenericOrderField gof = (GenericOrderField) value;
            out.name("title").value(gof.getTitle());
        } else if ("reference".equalsIgnoreCase(value.getType())) {

            ReferenceOrderField rof = (ReferenceOrderField) value;

            // The key order allowFreeText, validationRegex, isValidateFromList matters because
            // read fills the three reference settings in this order.
            out.name("data")
                    .beginObject()
                    .name("allowFreeText").value(rof.getAllowFreeText())
                    .name("validationRegex").value(rof.getValidationRegex())
                    .name("isValidateFromList").value(rof.getValidateFromList())
                    .endObject();

        } else if ("pickup&destination".equalsIgnoreCase(value.getType())) {

            PickupDestinationOrderField pdof = (PickupDestinationOrderField) value;

            // Three nested objects with 3, 9 and 3 values, in this order; read relies on these
            // counts and positions. The value from getShowOnlyIfEstimatePricingAvailable is
            // written under estimatePricingShowIfFixedPriceAvailable, and read restores it from
            // the second position in pricing.
            out.name("data")
                    .beginObject()
                    .name("pickup")
                    .beginObject()
                    .name("show_full_address_for_pickup").value(pdof.getShowFullAddressForPickup())
                    .name("full_address_subtitle_for_pickup").value(pdof.getFullAddressForPickupSubtitle())
                    .name("isFullAddressForPickupMandatory").value(pdof.getFullAddressForPickupMandatory())
                    .endObject()

                    .name("destination")
                    .beginObject()
                    .name("destinationEnabled").value(pdof.getDestinationEnabled())
                    .name("destinationMandatory").value(pdof.getDestinationMandatory())
                    .name("showFullAddressForDestination").value(pdof.getShowFullAddressForDestination())
                    .name("full_address_subtitle_for_destination").value(pdof.getFullAddressForDestinationSubtitle())
                    .name("isFullAddressForDestinationMandatory").value(pdof.getFullAddressForDestinationMandatory())
                    .name("destinationSubtitle").value(pdof.getDestinationSubtitle())
                    .name("destinationInRideSubtitle").value(pdof.getDestinationInRideSubtitle())
                    .name("hint").value(pdof.getDestinationHint())
                    .name("subhint").value(pdof.getDestinationSubHint())
                    .endObject()

                    .name("pricing")
                    .beginObject()
                    .name("estimatePricingEnabled").value(pdof.getEstimatePricingEnabled())
                    .name("estimatePricingShowIfFixedPriceAvailable").value(pdof.getShowOnlyIfEstimatePricingAvailable())
                    .name("estimatePricingSubtitle").value(pdof.getEstimatePricingSubtitle())
                    .endObject()

                    .endObject();

        } else if ("single_choice_list".equalsIgnoreCase(value.getType())) {
            SingleChoiceListOrderField schlof = (SingleChoiceListOrderField) value;

            // Unlike the reference and pickup types, the title sits at the top level, before
            // "data".
            out.name("title").value(schlof.getTitle());

            out.name("data")
                    .beginObject();

            out.name("values")
                    .beginArray();

            // Entries follow the map's iteration order, each as an {id, value} object; read
            // rebuilds a HashMap, so entry order carries no meaning.
            for (Map.Entry<Integer, String> entry : schlof.getValuesHashMap().entrySet()) {
                out.beginObject().name("id").value(entry.getKey()).name("value").value(entry.getValue()).endObject();
            }

            out.endArray();

            // The default id goes inside "data", after the values array.
            out.name("default_value_id").value(schlof.getDefaultValueId());

            out.endObject();

        }


        out.endObject();
    }

    @Override
    public OrderField read(JsonReader in) throws IOException {

        // Stays null when the type matches no branch, and that null is returned.
        OrderField orderField = null;

        String type;
        String name;
        boolean isMandatory;
        String tag;


        // The common header is read purely by position. With input
        // {"name":"x","type":"generic",...}, the string "x" would become the type and the field
        // would be built wrongly.
        in.beginObject();
        in.nextName();
        type = in.nextString();

        in.nextName();
        name = in.nextString();

        in.nextName();
        isMandatory = in.nextBoolean();

        in.nextName();
        tag = in.nextString();

        // The first nextName skips the "data" key. Then the pickup, destination and pricing
        // objects are read in turn, each opened after skipping its own key.
        if ("pickup&destination".equalsIgnoreCase(type)) {
            PickupDestinationOrderField pickupDestinationOrderField = new PickupDestinationOrderField();
            orderField = pickupDestinationOrderField;

            orderField.setType(type);
            orderField.setName(name);
            orderField.setMandatory(isMandatory);
            orderField.setTag(tag);

            in.nextName();

            in.beginObject();

            in.nextName();
            in.beginObject();

            in.nextName();
            pickupDestinationOrderField.setShowFullAddressForPickup(in.nextBoolean());

            in.nextName();
            // When a nullable string arrives as JSON null, the null is consumed and the setter is
            // not called, so the field keeps whatever the constructor left in it. The same pattern
            // is used for every optional string below.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                pickupDestinationOrderField.setFullAddressForPickupSubtitle(in.nextString());
            }

            in.nextName();
            pickupDestinationOrderField.setFullAddressForPickupMandatory(in.nextBoolean());

            // Closes pickup after its three values: a boolean, a nullable subtitle, a boolean.
            in.endObject();


            // destination holds three booleans, a nullable subtitle, a boolean, then four nullable
            // strings (subtitle, in-ride subtitle, hint, subhint), nine values in all.
            in.nextName();
            in.beginObject();

            in.nextName();
            pickupDestinationOrderField.setDestinationEnabled(in.nextBoolean());
            in.nextName();
            pickupDestinationOrderField.setDestinationMandatory(in.nextBoolean());
            in.nextName();
            pickupDestinationOrderField.setShowFullAddressForDestination(in.nextBoolean());

            in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                pickupDestinationOrderField.setFullAddressForDestinationSubtitle(in.nextString());
            }

            in.nextName();
            pickupDestinationOrderField.setFullAddressForDestinationMandatory(in.nextBoolean());

            in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                pickupDestinationOrderField.setDestinationSubtitle(in.nextString());
            }

            in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                pickupDestinationOrderField.setDestinationInRideSubtitle(in.nextString());
            }
            in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                pickupDestinationOrderField.setDestinationHint(in.nextString());
            }
            in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                pickupDestinationOrderField.setDestinationSubHint(in.nextString());
            }
            in.endObject();

            // pricing holds two booleans, then a nullable subtitle.
            in.nextName();
            in.beginObject();
            in.nextName();
            pickupDestinationOrderField.setEstimatePricingEnabled(in.nextBoolean());
            in.nextName();
            pickupDestinationOrderField.setShowOnlyIfEstimatePricingAvailable(in.nextBoolean());

            in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                pickupDestinationOrderField.setEstimatePricingSubtitle(in.nextString());
            }
            // Three closes in a row: pricing, then data, then the field object itself.
            in.endObject();
            in.endObject();
            in.endObject();

        } else if ("payment_type".equalsIgnoreCase(type)) {
            PaymentTypeOrderField paymentTypeOrderField = new PaymentTypeOrderField();
            orderField = paymentTypeOrderField;

            orderField.setType(type);
            orderField.setName(name);
            orderField.setMandatory(isMandatory);
            orderField.setTag(tag);
            // payment_type carries no keys beyond the header, so the object is closed right away.
            in.endObject();

        } else if ("time_of_arrival".equalsIgnoreCase(type)) {
            TimeOfArrivalOrderField timeOfArrivalOrderField = new TimeOfArrivalOrderField();
            orderField = timeOfArrivalOrderField;

            orderField.setType(type);
            orderField.setName(name);
            orderField.setMandatory(isMandatory);
            orderField.setTag(tag);
            in.endObject();

        } else if ("reference".equalsIgnoreCase(type)) {

            ReferenceOrderField referenceOrderField = new ReferenceOrderField();
            orderField = referenceOrderField;

            orderField.setType(type);
            orderField.setName(name);
            orderField.setMandatory(isMandatory);
            orderField.setTag(tag);

            // Skips the "data" key, then reads allowFreeText, the nullable validationRegex and
            // isValidateFromList, matching the write order.
            in.nextName();
            in.beginObject();

            in.nextName();
            referenceOrderField.setAllowFreeText(in.nextBoolean());
            in.nextName();

            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                referenceOrderField.setValidationRegex(in.nextString());
            }
            in.nextName();
            referenceOrderField.setValidateFromList(in.nextBoolean());

            in.endObject();
            // The first endObject closes data, the second closes the field object.
            in.endObject();

        } else if ("note_to_supplier".equalsIgnoreCase(type) || "generic".equalsIgnoreCase(type)) {
            GenericOrderField genericOrderField = new GenericOrderField();
            orderField = genericOrderField;

            orderField.setType(type);
            orderField.setName(name);
            orderField.setMandatory(isMandatory);
            orderField.setTag(tag);

            // The fifth key is the title and may be null.
            in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                genericOrderField.setTitle(in.nextString());
            }

            in.endObject();

        } else if ("single_choice_list".equalsIgnoreCase(type)) {
            SingleChoiceListOrderField singleChoiceListOrderField = new SingleChoiceListOrderField();
            orderField = singleChoiceListOrderField;

            orderField.setType(type);
            orderField.setName(name);
            orderField.setMandatory(isMandatory);
            orderField.setTag(tag);

            in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                singleChoiceListOrderField.setTitle(in.nextString());
            }

            // A fresh map is filled and then handed to the field whole.
            HashMap<Integer, String> valuesHashMap = new HashMap<>();

            in.nextName();
            in.beginObject();
            in.nextName();
            in.beginArray();
            // Reads {id, value} pairs until the array ends. A repeated id overwrites the earlier
            // one, so [{1,"A"},{1,"B"}] yields {1:"B"}. An empty array yields an empty map.
            while (in.hasNext()) {
                in.beginObject();
                in.nextName();
                Integer valueId = in.nextInt();
                in.nextName();
                String value = in.nextString();

                valuesHashMap.put(valueId, value);
                in.endObject();
            }
            in.endArray();
            singleChoiceListOrderField.setValuesHashMap(valuesHashMap);
            // default_value_id follows the array inside "data". For values [{1,"A"},{2,"B"}] and
            // default 2, the map is {1:"A",2:"B"} and setDefaultValue gets 2.
            in.nextName();
            singleChoiceListOrderField.setDefaultValue(in.nextInt());

            in.endObject();
            in.endObject();
        } else {
            // For an unrecognised type, only the header is consumed before the object is closed,
            // and null is returned.
            in.endObject();
        }

        return orderField;
    }
}
