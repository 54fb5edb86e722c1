package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's Legend, which no registry serves: whether LineChart draws it, and its form. */
public class Legend {

	public enum LegendForm {
		SQUARE, LINE
	}

	private boolean enabled = true;
	private LegendForm form = LegendForm.SQUARE;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public LegendForm getForm() {
		return form;
	}
}
