/*
 * Builds a selectable tab for one source element and an EditorPlaceHolder that shows it, created
 * from the element's url and upper-cased type. The placeholder is bound to this view as a Boolean
 * input, and a true value adds a close label to the tab. Clicking the handler selects this view in
 * Sources and notifies every registered binding, which receive the placeholder as their target.
 * Clicking close asks whether to save before unloading.
 */
package isa.acme.toolkit.client.widgets.support;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.xml.client.Element;

import isa.acme.toolkit.client.IO.GlobalIO;
import isa.acme.toolkit.client.IOtypes.INtype;
import isa.acme.toolkit.client.IOtypes.OUTtype;
import isa.acme.toolkit.client.bindings.Binding;
import isa.acme.toolkit.client.widgetInterfaces.AWidget;
import isa.acme.toolkit.client.widgets.EditorPlaceHolder;
import isa.acme.toolkit.client.widgets.Sources;

import java.util.ArrayList;
import java.util.List;

public class SourceView implements OUTtype<AWidget>,INtype<Boolean>{
	
	private AbsolutePanel tab;
	private Label handler=new Label();
	private EditorPlaceHolder placeholder;
	/**
	 * Set true when the placeholder reports loaded, and reset when a dialog choice unloads it.
	 */
	private boolean loaded=false;
	private List<Binding<AWidget>> bindings=new ArrayList<Binding<AWidget>>();
	private Binding<AWidget> outNodeBinding;
	private Sources sources;
	private Label close=new Label("");
	private String name;

	public SourceView(Element e,Sources sources){
		this.sources=sources;
		AbsolutePanel res= new AbsolutePanel();
		name="Untitled";
		Label type = new Label(e.getAttribute("type").toUpperCase());
		type.setStyleName("ACME-SourceTab-type");
		res.setStyleName("ACME-SourceTab");
		// The parent's name is used only if it is non-empty and not a single space; for name=" "
		// the tab shows "Untitled".
		if(((Element)e.getParentNode()).hasAttribute("name")&&
			((Element)e.getParentNode()).getAttribute("name").length()>0&&
			!((Element)e.getParentNode()).getAttribute("name").equals(" "))
			name=(((Element)e.getParentNode()).getAttribute("name"));
		res.add(new Label(name));
		res.add(type);
		handler.setStyleName("ACME-SourceTab-handler");
		res.add(handler);
		tab=res;
		handler.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// A negative index means Sources does not list this view, so selection is skipped
				// but bindings are still notified.
				int i = SourceView.this.sources.getsourceViewIndex(SourceView.this);
				if(i>=0)
					SourceView.this.sources.setSelected(i);
				for(Binding b:bindings){
					b.notifyChange();
				}
				
			}
		});
		//add function to close
		close.setStyleName("ACME-SourceView-close");
		close.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				unLoad();
			}
		});
		String url=e.getAttribute("url");
		String desc="";
		String typeString=e.getAttribute("type").toUpperCase();
		//create a placeholder and his binding
		placeholder=new EditorPlaceHolder(name, url, desc, typeString,sources.getImporter());
		// Binds the placeholder to this view as a Boolean input; updateObserver handles the values
		// it delivers.
		Binding<Boolean> eph_sv_binding= new Binding<Boolean>();
		eph_sv_binding.bind(placeholder, this);
	}
	
	public AbsolutePanel getTab(){
		return tab;
	}
	
	public AWidget getView() {
		return placeholder;
	}
	
	@Override
	public void registerBinding(Binding<AWidget> binding) {
		bindings.add(binding);
		// Only the latest binding is kept here, and unregistering any binding clears it.
		outNodeBinding=binding;
	}

	@Override
	public void unregisterBinding(Binding<AWidget> binding) {
		bindings.remove(binding);
		outNodeBinding=null;
	}

	@Override
	public AWidget getTarget() {
		return placeholder;
	}

	@Override
	public void updateObserver(Boolean loaded) {
		// A false value is ignored; loaded goes back to false only through the save or don't-save
		// choices.
		if(loaded){
			tab.add(close);
			this.loaded=true;
		}
	}
	
	public void select(){
		tab.setStyleName("ACME-SourceTab-selected");
	}
	
	public void unselect(){
		tab.setStyleName("ACME-SourceTab");
	}
	
	private void unLoad() {
		//show a notification when trying to close the source view
		final Button save=new DefaultButton("Save changes");
		final Button dontSave=new Button("Don't save");
		final Button cancel=new Button("Cancel");
		// Buttons appear in the dialog in this order: don't save, cancel, save.
		Button[] buttons={dontSave,cancel,save};
		// The name is HTML-escaped so markup in a source name shows as plain text.
		GlobalIO.getGlobalIO().showDialog(new HTML("<b>Do you want to save changes to <i>\""+SafeHtmlUtils.htmlEscape(this.name)+"\"</i>?</b>"
				+"</br><p>If you don't save it, the changes will be lost.</p>"), buttons);
		save.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Saving runs before unload so the placeholder's changes are written first.
				placeholder.save();
				tab.remove(close);
				loaded=false;
				placeholder.unload();
				GlobalIO.getGlobalIO().hideDialog();
			}
		});
		dontSave.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				tab.remove(close);
				loaded=false;
				placeholder.unload();
				GlobalIO.getGlobalIO().hideDialog();
			}
		});
		cancel.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Cancel only closes the dialog, keeping the close label and loaded state.
				GlobalIO.getGlobalIO().hideDialog();
			}
		});
	}


}
