package com.garritec.app.entity;

import java.util.List;

public class ActiveListWrapper {
	private int status;
	private ActiveListData data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ActiveListData getData() {
		return data;
	}

	public void setData(ActiveListData data) {
		this.data = data;
	}
	
	public class ActiveListData{
		private String auctionBanner;
		private ActiveListInfoEntity currDay;
        /**
         * Unlike currDay, this is a flat list of groups with no doing or prediction entry.
         */
        private List<ActiveListInfoEntity.ActiveListInfoData> nextDay;

		public String getAuctionBanner() {
			return auctionBanner;
		}

        public List<ActiveListInfoEntity.ActiveListInfoData> getNextDay() {
            return nextDay;
        }

        public void setNextDay(List<ActiveListInfoEntity.ActiveListInfoData> nextDay) {
            this.nextDay = nextDay;
        }

		public void setAuctionBanner(String auctionBanner) {
			this.auctionBanner = auctionBanner;
		}

		public ActiveListInfoEntity getCurrDay() {
			return currDay;
		}

		public void setCurrDay(ActiveListInfoEntity currDay) {
			this.currDay = currDay;
		}
	}
}
