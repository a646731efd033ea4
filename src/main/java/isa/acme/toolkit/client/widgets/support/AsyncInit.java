package isa.acme.toolkit.client.widgets.support;

public interface AsyncInit {
	
	/**
	 * Allows the initialization once all the content is setted
	 * Implementation of this method should setup the containing
	 * object correctly with the preloaded content
	 */
	public void init();
	
	/**
	 * implementation of this method will allow the content set
	 * it is useful when using the loadInternalFile method
	 * eg. you can embed all the config file of the application as an xml
	 * then you can use the loading function to extract the content as an string
	 * then you should process it first using {@link AsyncInit#setAsyncContent} to setup
	 * the parsed text and then {@link AsyncInit#init} to allow its processing
	 * @param content the content to put
	 */
	public void setAsyncContent(String content);
}
