/*
 * Serializable holder of fixed-price entities and two comment strings, all non-null from
 * construction. The entity list is returned directly for callers to fill; the prices-screen
 * comment lives in comments1 and the confirmation-screen comment in comments2.
 */
package com.veldevia.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InterCityTariffsHolder implements Serializable{
	
	private static final long serialVersionUID = -4115926002010257225L;
	private List<FixPriceEntity> entities=new ArrayList<FixPriceEntity>();
	private String comments1="";
	private String comments2="";

    public List<FixPriceEntity> getEntities() {
        return entities;
    }

	public String getPricesScreenComment() {
		return comments1;
	}
	public void setPricesScreenComment(String comments) {
		comments1=comments;
	}

	public void setConfirmationScreenComment(String comments) {
		comments2=comments;
	}

}
