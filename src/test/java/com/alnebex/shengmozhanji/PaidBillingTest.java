/*
 * Walks to a billing point in the village and has it answered as paid. It checks that the point's
 * flag in PPData is cleared and that the spend counter equals that point's price. It also checks
 * that the shared file holds the cleared flag.
 */
package com.alnebex.shengmozhanji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.webnet.WebNetEvent;
import com.tencent.webnet.WebNetInterface;

import java.io.DataInputStream;
import java.lang.reflect.Proxy;

import org.junit.Test;

/** The one place where a billing point is paid: the test turns the stand-in's answer into 1040. */
public class PaidBillingTest extends Host {
	@Test
	public void aPaidPointGrantsWhatItSellsAndIsRecorded() throws Exception {
		newGame();
		WebNetEvent game = activity.gameCenterEvent;
		// The proxy wraps the activity's own event handler, so every callback still reaches the
		// game; only SendSMSCB has its first argument replaced on the way.
		WebNetInterface.Init(activity, (WebNetEvent) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { WebNetEvent.class }, (proxy, method, args) -> {
					if (method.getName().equals("SendSMSCB")) {
						args[0] = 1040;
					}
					return method.invoke(game, args);
				}));
		walk(60, 0);
		walk(0, 60);
		confirm();
		assertTrue(until(() -> GCanvas.gameStatus == GCanvas.ST_PP, 2000));
		run("tap 445 295");
		// A paid answer leaves sendState at 2, where the unpaid revive in ReviveTest leaves 3.
		assertEquals(2, GMessage.sendState);
		run("tap 240 160");
		assertEquals(0, GMessage.PPData[4]);
		assertEquals(GMessage.PPPrice[4], Achievement.rmbCost);
		// The file's leading bytes are read as one byte per billing point, in the order of PPData.
		try (DataInputStream in = new DataInputStream(GMIDlet.context.openFileInput("songgeppdata_shengmo.txt"))) {
			byte[] points = new byte[GMessage.PPData.length];
			in.readFully(points);
			assertEquals(0, points[4]);
		}
	}
}
