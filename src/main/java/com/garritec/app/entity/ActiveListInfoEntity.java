package com.garritec.app.entity;

import java.util.List;

public class ActiveListInfoEntity {
	private List<ActiveListInfoData> todo;
	private List<ActiveListInfoData> done;
	private ActiveListInfoData doing;
    private ActiveListInfoData prediction;

	public List<ActiveListInfoData> getTodo() {
		return todo;
	}

	public void setTodo(List<ActiveListInfoData> todo) {
		this.todo = todo;
	}

	public List<ActiveListInfoData> getDone() {
		return done;
	}

	public void setDone(List<ActiveListInfoData> done) {
		this.done = done;
	}

	public ActiveListInfoData getDoing() {
		return doing;
	}

	public void setDoing(ActiveListInfoData doing) {
		this.doing = doing;
	}

    public ActiveListInfoData getPrediction() {
        return prediction;
    }

    public void setPrediction(ActiveListInfoData prediction) {
        this.prediction = prediction;
    }

    /**
     * A non-static inner class, so creating one with new requires an enclosing
     * ActiveListInfoEntity instance.
     */
    public class ActiveListInfoData{
		/**
		 * An int, unlike the time and date fields, which are kept as unparsed strings.
		 */
		private int countDown;
		private String beginTime;
		private String endTime;
		private String date;
		private List<ActiveInfoEntity> data;

		public int getCountDown() {
			return countDown;
		}

		public void setCountDown(int countDown) {
			this.countDown = countDown;
		}

		public String getBeginTime() {
			return beginTime;
		}
		public void setBeginTime(String beginTime) {
			this.beginTime = beginTime;
		}
		public String getEndTime() {
			return endTime;
		}
		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public List<ActiveInfoEntity> getData() {
			return data;
		}
		public void setData(List<ActiveInfoEntity> data) {
			this.data = data;
		}
		
	}
}
