/*
 * Tests library pieces away from the editor, each on a widget or object built inside the test.
 * They cover how Binding hands an OUTtype source's target to INtype observers and moves between
 * sources, the indenting and click highlighting of the debug console, the key/value view's edits,
 * Enter on the default button, reprocessing, the complex dialog, and a round trip of the greeting
 * RPC. Counters and lists are held in final arrays or collections so that anonymous classes can
 * record what happened.
 */
package isa.acme.toolkit.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.InputElement;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import isa.acme.toolkit.client.IO.GlobalIO;
import isa.acme.toolkit.client.IOtypes.INtype;
import isa.acme.toolkit.client.IOtypes.OUTtype;
import isa.acme.toolkit.client.bindings.Binding;
import isa.acme.toolkit.client.widgets.DebugConsole;
import isa.acme.toolkit.client.widgets.ModelPostprocessing;
import isa.acme.toolkit.client.widgets.support.DebugConsoleHelper;
import isa.acme.toolkit.client.widgets.support.DefaultButton;
import isa.acme.toolkit.client.widgets.support.Highlitghable;
import isa.acme.toolkit.client.widgets.views.MutableKeyValueView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The library calls that have no place in the editor.
 */
public class LibraryTest extends ToolkitTestCase {

	public void testBindingHandsTheTargetAtOnceAndOnEachChange() {
		final List<String> seen = new ArrayList<String>();
		// A minimal source that keeps the binding registered with it, so the test can see which
		// source a rebinding leaves.
		class Source implements OUTtype<String> {
			String target;
			Binding<String> binding;
			public void registerBinding(Binding<String> b) {
				binding = b;
			}
			public void unregisterBinding(Binding<String> b) {
				binding = null;
			}
			public String getTarget() {
				return target;
			}
		}
		Source source = new Source(), other = new Source();
		INtype<String> observer = new INtype<String>() {
			public void updateObserver(String value) {
				seen.add(value);
			}
		};
		Binding<String> binding = new Binding<String>();
		binding.bind(source, observer);
		// A source whose target is still null hands nothing on when bound.
		assertTrue("no target yet, nothing handed on", seen.isEmpty());
		source.target = "first";
		// notifyChange hands on the current target. Binding again hands on the new target at once,
		// which gives first and then second.
		binding.notifyChange();
		source.target = "second";
		binding.bind(source, Arrays.asList(observer));
		assertEquals(Arrays.asList("first", "second"), seen);
		// Binding to another source registers with that source and unregisters from the old one.
		binding.bind(other, observer);
		assertSame("bound to another source", binding, other.binding);
		assertNull(source.binding);
	}

	public void testDebugConsoleIndentsLinesAndHighlightsTheirTargets() {
		DebugConsole console = new DebugConsole();
		// The helper sends its lines and indent changes to this console.
		DebugConsoleHelper.setConsole(console);
		RootPanel.get().add(console);
		final int[] highlights = {0};
		DebugConsoleHelper.put("start");
		DebugConsoleHelper.indent();
		// A line about a Highlitghable can be clicked, and its markup is rendered, so its inner
		// text loses the b tags.
		DebugConsoleHelper.put(new Highlitghable() {
			public void highlight() {
				highlights[0]++;
			}
			public void reset() {}
			public String getDisplayName() {
				return "node";
			}
		}, "about <b>node</b>");
		DebugConsoleHelper.deindent();
		DebugConsoleHelper.put("end");

		Element lines = console.getElement();
		assertEquals(3, lines.getChildCount());
		assertEquals("about node", lines.getChild(1).<Element>cast().getInnerText());
		// Paddings are compared with each other rather than with fixed values: the indented line
		// differs, and deindent returns to the first depth.
		String[] paddings = new String[3];
		for (int i = 0; i < 3; i++)
			paddings[i] = lines.getChild(i).<Element>cast().getStyle().getPaddingLeft();
		assertEquals(paddings[0], paddings[2]);
		assertFalse(paddings[0].equals(paddings[1]));
		// A plain line ignores clicks; only the highlightable line calls highlight.
		click(lines.getChild(0).<Element>cast());
		assertEquals(0, highlights[0]);
		click(lines.getChild(1).<Element>cast());
		assertEquals(1, highlights[0]);
	}

	public void testMutableKeyValueViewKeepsTheChangedValue() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("url", "old");
		MutableKeyValueView view = new MutableKeyValueView(map);
		Widget widget = view.getView();
		RootPanel.get().add(widget);
		assertFalse(view.isChanged());
		InputElement box = widget.getElement().getElementsByTagName("input").getItem(0).cast();
		box.setValue("new");
		// The view reacts to the change event. Afterwards the updated map reads new while the map
		// passed in still reads old.
		box.dispatchEvent(Document.get().createChangeEvent());
		assertTrue(view.isChanged());
		assertEquals("new", view.getUpdatedMap().get("url"));
		assertEquals("old", map.get("url"));
	}

	public void testDefaultButtonIsClickedByEnterOnly() {
		final int[] clicks = {0};
		DefaultButton button = new DefaultButton("OK", new ClickHandler() {
			public void onClick(ClickEvent event) {
				clicks[0]++;
			}
		});
		RootPanel.get().add(button);
		// Key code 65 is A and 13 is Enter, and only Enter clicks the button.
		button.getElement().dispatchEvent(Document.get().createKeyUpEvent(false, false, false, false, 65));
		assertEquals(0, clicks[0]);
		button.getElement().dispatchEvent(Document.get().createKeyUpEvent(false, false, false, false, 13));
		assertEquals(1, clicks[0]);
	}

	public void testModelPostprocessingButtonProcessesAgain() {
		final int[] runs = {0};
		// process runs once when the widget is attached, which gives 1, and once more for each
		// click of its button.
		ModelPostprocessing post = new ModelPostprocessing(null, "Reprocess", true) {
			public void process() {
				runs[0]++;
			}
		};
		RootPanel.get().add(post);
		assertEquals(1, runs[0]);
		click(post.getElement().getElementsByTagName("button").getItem(0));
		assertEquals(2, runs[0]);
	}

	public void testComplexDialogShowsItsWidgetsUntilHidden() {
		// The HTML becomes the dialog's message. The text box appears as an input among the
		// dialog's buttons, and the Button as a button.
		GlobalIO.getGlobalIO().showComplexDialog(new HTML("<b>Settings</b>"),
				new Widget[] {new TextBox(), new Button("OK")});
		assertEquals(1, select(".IOFocus").length());
		assertEquals("Settings", texts(".ACME-HybridIO-dialog > .gwt-HTML").get(0));
		assertEquals(1, select(".ACME-HybridIO-dialog-buttons input").length());
		assertEquals(Arrays.asList("OK"), texts(".ACME-HybridIO-dialog-buttons button"));
		GlobalIO.getGlobalIO().hideDialog();
		assertEquals(0, select(".IOFocus, .ACME-HybridIO-dialog").length());
	}

	public void testGreetServerAnswersThroughTheServlet() {
		GreetingServiceAsync service = GWT.create(GreetingService.class);
		// The RPC is asynchronous, so the test waits up to 20 seconds for finishTest and fails on
		// any RPC failure.
		delayTestFinish(20000);
		service.greetServer("ACME", new AsyncCallback<String>() {
			public void onFailure(Throwable caught) {
				fail(caught.toString());
			}

			public void onSuccess(String result) {
				assertEquals("Hello, ACME!", result);
				finishTest();
			}
		});
	}
}
