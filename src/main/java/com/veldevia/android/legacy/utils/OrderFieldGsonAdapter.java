/*
 * Converts order fields between JSON and the OrderField subtypes for Gson, choosing the subtype
 * from the case-insensitive "type" value. read is positional: it consumes each member name without
 * checking it, except the fifth, which it compares against "categories". The members must
 * therefore arrive in exactly the order write emits them: type, name, mandatory, tag, categories,
 * then the subtype's own members. write always emits the common members. It adds a nested "data"
 * object for pickup&destination and reference, and a "title" for reference, generic and
 * note_to_supplier; the other known types carry only the common members.
 */
package com.veldevia.android.legacy.utils;

import com.veldevia.android.legacy.model.orderfields.CounterFieldsFiled;
import com.veldevia.android.legacy.model.orderfields.DeliveryOrderField;
import com.veldevia.android.legacy.model.orderfields.GenericOrderField;
import com.veldevia.android.legacy.model.orderfields.OrderField;
import com.veldevia.android.legacy.model.orderfields.PaymentTypeOrderField;
import com.veldevia.android.legacy.model.orderfields.PickupDestinationOrderField;
import com.veldevia.android.legacy.model.orderfields.ReferenceOrderField;
import com.veldevia.android.legacy.model.orderfields.TimeOfArrivalOrderField;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OrderFieldGsonAdapter extends TypeAdapter<OrderField> {

    /**
     * Reads one field object; booleans and the type, name and tag strings are read without a null
     * check, so a JSON null or another token in those slots makes JsonReader throw
     * IllegalStateException.
     */
    @Override
    public OrderField read(JsonReader in) throws IOException {
        in.beginObject();
        // The member name is discarded; only its position matters, so "type" must be the first
        // member.
        in.nextName();
        String type = in.nextString();
        in.nextName();
        String name = in.nextString();
        in.nextName();
        boolean mandatory = in.nextBoolean();
        in.nextName();
        String tag = in.nextString();
        // Stays null when the fifth member is not named categories; in that case the name is
        // consumed but its value is not read here.
        List<String> categories = null;
        if (in.nextName().equals("categories")) {
            // The array is read as strings until its end, so an empty array gives an empty list
            // rather than null.
            categories = new ArrayList<>();
            in.beginArray();
            while (in.hasNext()) {
                categories.add(in.nextString());
            }
            in.endArray();
        }
        // The type string is stored as read, so its case is kept and write later reaches the same
        // branch through equalsIgnoreCase.
        if ("pickup&destination".equalsIgnoreCase(type)) {
            PickupDestinationOrderField pickupAndDestinationField = new PickupDestinationOrderField();
            pickupAndDestinationField.setType(type);
            pickupAndDestinationField.setName(name);
            pickupAndDestinationField.setMandatory(mandatory);
            pickupAndDestinationField.setTag(tag);
            pickupAndDestinationField.setCategories(categories);
            // Skips the name of the "data" member and enters its object, which holds three objects
            // in fixed order: pickup, destination and pricing.
            in.nextName();
            in.beginObject();

            //pickup
            in.nextName();
            // Pickup holds three members in order: the show-full-address flag, a nullable subtitle
            // and the mandatory flag.
            in.beginObject();
            in.nextName();
            pickupAndDestinationField.setShowFullAddressForPickup(in.nextBoolean());
            in.nextName();
            // A null string is consumed with nextNull so the reader moves past it; the setter is
            // not called and the property keeps its default.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                pickupAndDestinationField.setFullAddressForPickupSubtitleOriginal(in.nextString());
            }
            in.nextName();
            pickupAndDestinationField.setFullAddressForPickupMandatory(in.nextBoolean());
            in.endObject();

            //destination
            in.nextName();
            // Destination holds eleven members in order: three flags, a nullable full-address
            // subtitle, its mandatory flag, then six nullable strings (subtitle, on-the-way
            // subtitle, in-ride subtitle, hint, sub-hint, future sub-hint).
            in.beginObject();
            in.nextName();
            pickupAndDestinationField.setDestinationEnabled(in.nextBoolean());
            in.nextName();
            pickupAndDestinationField.setDestinationMandatory(in.nextBoolean());
            in.nextName();
            pickupAndDestinationField.setShowFullAddressForDestination(in.nextBoolean());
            in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                pickupAndDestinationField.setFullAddressForDestinationSubtitleOriginal(in.nextString());
            }
            in.nextName();
            pickupAndDestinationField.setFullAddressForDestinationMandatory(in.nextBoolean());
            in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                pickupAndDestinationField.setDestinationSubtitle(in.nextString());
            }
            in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                pickupAndDestinationField.setDestinationOnTheWaySubtitle(in.nextString());
            }
            in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                pickupAndDestinationField.setDestinationInRideSubtitle(in.nextString());
            }
            in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                pickupAndDestinationField.setDestinationHint(in.nextString());
            }
            in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                pickupAndDestinationField.setDestinationSubHint(in.nextString());
            }
            in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                pickupAndDestinationField.setFutureDestinationSubHint(in.nextString());
            }
            in.endObject();

            //estimate pricing
            in.nextName();
            // Pricing holds two flags and a nullable subtitle; write emits the second flag under
            // estimatePricingShowIfFixedPriceAvailable, a name the reader ignores.
            in.beginObject();
            in.nextName();
            pickupAndDestinationField.setEstimatePricingEnabled(in.nextBoolean());
            in.nextName();
            pickupAndDestinationField.setShowOnlyIfEstimatePricingAvailable(in.nextBoolean());
            in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                pickupAndDestinationField.setEstimatePricingSubtitle(in.nextString());
            }
            in.endObject();

            // The first close ends the data object and the second ends the field object itself.
            in.endObject();
            in.endObject();
            return pickupAndDestinationField;
        } else if("payment_type".equalsIgnoreCase(type)){
            // payment_type, time_of_arrival, the delivery types and counter_field carry no members
            // after categories, so the object must end right there or endObject throws.
            PaymentTypeOrderField paymentTypeOrderField = new PaymentTypeOrderField();
            paymentTypeOrderField.setType(type);
            paymentTypeOrderField.setName(name);
            paymentTypeOrderField.setMandatory(mandatory);
            paymentTypeOrderField.setTag(tag);
            paymentTypeOrderField.setCategories(categories);
            in.endObject();
            return paymentTypeOrderField;
        } else if("time_of_arrival".equalsIgnoreCase(type)){
            TimeOfArrivalOrderField dateOrderField = new TimeOfArrivalOrderField();
            dateOrderField.setType(type);
            dateOrderField.setName(name);
            dateOrderField.setMandatory(mandatory);
            dateOrderField.setTag(tag);
            dateOrderField.setCategories(categories);
            in.endObject();
            return dateOrderField;
        } else if("reference".equalsIgnoreCase(type)){
            // Reference reads a nullable title, then a data object holding the free-text flag, a
            // nullable validation regex, the validate-from-list flag and the hidden-list flag.
            ReferenceOrderField referenceOrderField = new ReferenceOrderField();
            referenceOrderField.setType(type);
            referenceOrderField.setName(name);
            referenceOrderField.setMandatory(mandatory);
            referenceOrderField.setTag(tag);
            referenceOrderField.setCategories(categories);
            in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                referenceOrderField.setTitle(in.nextString());
            }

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
            in.nextName();
            referenceOrderField.setHiddenList(in.nextBoolean());
            in.endObject();
            in.endObject();
            return referenceOrderField;
        } else if("note_to_supplier".equalsIgnoreCase(type) || "generic".equalsIgnoreCase(type)){
            // Both note_to_supplier and generic build a GenericOrderField with only a nullable
            // title after categories.
            GenericOrderField genericOrderField = new GenericOrderField();
            genericOrderField.setType(type);
            genericOrderField.setName(name);
            genericOrderField.setMandatory(mandatory);
            genericOrderField.setTag(tag);
            genericOrderField.setCategories(categories);
            in.nextName();
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
            } else {
                genericOrderField.setTitle(in.nextString());
            }
            in.endObject();
            return genericOrderField;
        } else if("pickup_contact".equalsIgnoreCase(type)
                || "dropoff_contact".equalsIgnoreCase(type)
                || "parcel".equalsIgnoreCase(type)){
            // pickup_contact, dropoff_contact and parcel share DeliveryOrderField; only its stored
            // type string tells them apart.
            DeliveryOrderField deliveryOrderField = new DeliveryOrderField();
            deliveryOrderField.setType(type);
            deliveryOrderField.setName(name);
            deliveryOrderField.setMandatory(mandatory);
            deliveryOrderField.setTag(tag);
            deliveryOrderField.setCategories(categories);
            in.endObject();
            return deliveryOrderField;
        } else if("counter_field".equalsIgnoreCase(type)){
            CounterFieldsFiled counterFieldsFiled = new CounterFieldsFiled();
            counterFieldsFiled.setType(type);
            counterFieldsFiled.setName(name);
            counterFieldsFiled.setMandatory(mandatory);
            counterFieldsFiled.setTag(tag);
            counterFieldsFiled.setCategories(categories);
            in.endObject();
            return counterFieldsFiled;
        } else {
            // An unrecognised type is accepted only if the object ends after categories; read then
            // returns null instead of a field.
            in.endObject();
        }
        return null;
    }

    /**
     * Writes the common members first, with a categories array even when it is empty, and expects
     * a non-null categories list. It then writes the members that the type's read branch expects.
     * A null string is written as JSON null, which read accepts only in the slots it checks with
     * peek.
     */
    @Override
    public void write(JsonWriter out, OrderField orderField) throws IOException {
        out.beginObject();
        out.name("type").value(orderField.getType());
        out.name("name").value(orderField.getName());
        out.name("mandatory").value(orderField.isMandatory());
        out.name("tag").value(orderField.getTag());
        out.name("categories");
        out.beginArray();
        for (int i = 0; i < orderField.getCategories().size(); i++) {
            out.value(orderField.getCategories().get(i));
        }
        out.endArray();
        // The cast relies on the type string matching the subclass, as read ensures for the fields
        // it builds; a field whose type says pickup&destination but is another class throws
        // ClassCastException.
        if ("pickup&destination".equalsIgnoreCase(orderField.getType())) {
            PickupDestinationOrderField pickupAndDestinationField = (PickupDestinationOrderField) orderField;

            // Nests pickup, destination and pricing inside data in the order read consumes them;
            // the member names here serve other readers of the JSON, since read ignores them.
            out.name("data").beginObject();
            out.name("pickup").beginObject();
            out.name("show_full_address_for_pickup").value(pickupAndDestinationField.isShowFullAddressForPickup());
            out.name("full_address_subtitle_for_pickup").value(pickupAndDestinationField.getFullAddressForPickupSubtitle());
            out.name("isFullAddressForPickupMandatory").value(pickupAndDestinationField.isFullAddressForPickupMandatory());
            out.endObject();

            out.name("destination").beginObject();
            out.name("destinationEnabled").value(pickupAndDestinationField.isDestinationEnabled());
            out.name("destinationMandatory").value(pickupAndDestinationField.isDestinationMandatory());
            out.name("showFullAddressForDestination").value(pickupAndDestinationField.isShowFullAddressForDestination());
            out.name("full_address_subtitle_for_destination").value(pickupAndDestinationField.getFullAddressForDestinationSubtitle());
            out.name("isFullAddressForDestinationMandatory").value(pickupAndDestinationField.isFullAddressForDestinationMandatory());
            out.name("destinationSubtitle").value(pickupAndDestinationField.getDestinationSubtitle());
            out.name("destinationOnTheWaySubtitle").value(pickupAndDestinationField.getDestinationOnTheWaySubtitle());
            out.name("destinationInRideSubtitle").value(pickupAndDestinationField.getDestinationInRideSubtitle());
            out.name("hint").value(pickupAndDestinationField.getDestinationHint());
            out.name("subhint").value(pickupAndDestinationField.getDestinationSubHint());
            out.name("future_subhint").value(pickupAndDestinationField.getFutureDestinationSubHint());
            out.endObject();

            out.name("pricing").beginObject();
            out.name("estimatePricingEnabled").value(pickupAndDestinationField.isEstimatePricingEnabled());
            out.name("estimatePricingShowIfFixedPriceAvailable").value(pickupAndDestinationField.isShowOnlyIfEstimatePricingAvailable());
            out.name("estimatePricingSubtitle").value(pickupAndDestinationField.getEstimatePricingSubtitle());
            out.endObject();
            out.endObject();
        } else if("reference".equalsIgnoreCase(orderField.getType())){
            ReferenceOrderField referenceOrderField = (ReferenceOrderField)orderField;
            out.name("title").value(referenceOrderField.getTitle());
            out.name("data").beginObject();
            out.name("allowFreeText").value(referenceOrderField.isAllowFreeText());
            out.name("validationRegex").value(referenceOrderField.getValidationRegex());
            out.name("isValidateFromList").value(referenceOrderField.isValidateFromList());
            out.name("isHiddenList").value(referenceOrderField.isHiddenList());
            out.endObject();
        } else if("generic".equalsIgnoreCase(orderField.getType()) || "note_to_supplier".equalsIgnoreCase(orderField.getType())){
            GenericOrderField genericOrderField = (GenericOrderField) orderField;
            out.name("title").value(genericOrderField.getTitle());
        }
        out.endObject();
    }
}
