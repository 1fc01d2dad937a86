/*
 * Plain mutable holder for string and integer settings: ids, keys, links, a version, and a login
 * and payment type. Each field is exposed through a getter and setter pair, with no validation or
 * logic between them. Callers fill it with setters and read it back with getters, and no member
 * depends on another.
 */
package com.wellario.online.lib.enhance;

public class EnhanceModel {
	 /**
	  * Every string field starts as "", except linkEvent and logoutLink. Their getters therefore
	  * return non-null until a setter is passed null.
	  */
	 private String senderid = "";
	 private String conversionKey = "";
	 private String advertiserId = "";
	 private String chanel_id = "";
	 private String chanel_secret_key = "";
	 private String adid = "";
	 private String facebookId ="";
	 private String keyGA = "";
	 private String linkDownload ="";
	 /**
	  * Has no initializer, so getLinkEvent returns null until setLinkEvent is called.
	  */
	 private String linkEvent;
		/**
		 * Starts at 0 until setVersion is called.
		 */
		private int version = 0;	
		/**
		 * Unlike the other fields, the login type starts at 1, not at zero or empty.
		 */
		private int loginType =1;
		private String paymentType ="";
		private String loginLink = "";
		/**
		 * Has no initializer, so getLogoutLink returns null until setLogoutLink is called.
		 */
		private String logoutLink ;
		private String paymentLink = "";
		private String cpServiceId = "";		
		public void setAdid(String adid) {
			this.adid = adid;
		}
		
		public String getAdid() {
			return adid;
		}

		public String getChanel_id() {
			return chanel_id;
		}

		public void setChanel_id(String chanel_id) {
			this.chanel_id = chanel_id;
		}

		public String getChanel_secret_key() {
			return chanel_secret_key;
		}

		public void setChanel_secret_key(String chanel_secret_key) {
			this.chanel_secret_key = chanel_secret_key;
		}

		public String getConversionKey() {
			return conversionKey;
		}

		public void setConversionKey(String conversionKey) {
			this.conversionKey = conversionKey;
		}

		public String getAdvertiserId() {
			return advertiserId;
		}

		public void setAdvertiserId(String advertiserId) {
			this.advertiserId = advertiserId;
		}
		
		/**
		 * Stores the argument in senderid, even though the parameter has a different name.
		 */
		public void setSenderid(String gcmid) {
			senderid = gcmid;
		}

		public String getSenderid() {
			return senderid;
		}

		public void setLinkEvent(String linkEvent) {
			this.linkEvent = linkEvent;
		}

		public String getLinkEvent() {
			return linkEvent;
		}
		
		
		public String getFacebookId() {
			return facebookId;
		}

		public void setFacebookId(String facebookId) {
			this.facebookId = facebookId;
		}

		public String getKeyGA() {
			return keyGA;
		}
		
		public void setKeyGA(String keyGA) {
			this.keyGA = keyGA;
		}
			
		
		public String getLinkDownload() {
			return linkDownload;
		}

		public void setLinkDownload(String linkDownload) {
			this.linkDownload = linkDownload;
		}
		
		public int getVersion() {
			return version;
		}

		public void setVersion(int version) {
			this.version = version;
		}

		public int getLoginType() {
			return loginType;
		}

		public void setLoginType(int loginType) {
			this.loginType = loginType;
		}

		public String getPaymentType() {
			return paymentType;
		}

		public void setPaymentType(String paymentType) {
			this.paymentType = paymentType;
		}

		public void setLoginLink(String loginLink) {
			this.loginLink = loginLink;
		}

		public String getLoginLink() {
			return loginLink;
		}

		public void setLogoutLink(String logoutLink) {
			this.logoutLink = logoutLink;
		}

		public String getLogoutLink() {
			return logoutLink;
		}

		public void setPaymentLink(String paymentLink) {
			this.paymentLink = paymentLink;
		}

		public String getPaymentLink() {
			return paymentLink;
		}

		public void setCpServiceId(String cpServiceId) {
			this.cpServiceId = cpServiceId;
		}

		public String getCpServiceId() {
			return cpServiceId;
		}
}
