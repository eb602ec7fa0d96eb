/*
 * Hands a list of panels to receivers of PANELS_CHANGED; the list reference is stored and returned
 * exactly as given.
 */
package com.syravan.sadami.message;

import com.syravan.sadami.SIP;

import java.util.List;

import org.prinelix.relativity.message.Notification;

public class PanelsNotification extends Notification
{
	private final List<SIP.Panel>	panels;

	public PanelsNotification(List<SIP.Panel> panels)
	{
		super(NotificationType.PANELS_CHANGED);
		this.panels = panels;

	}

	public List<SIP.Panel> getPanels()
	{
		return panels;
	}

}
