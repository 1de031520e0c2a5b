package com.dallevex.gpurank.interfaces;

import com.dallevex.gpurank.entities.GraphicCard;

import java.util.List;

/*
 * this is a callback interface to work as a listener
 * implementing classes of this interface will be called once the update task is completed
 */
public interface UpdateCompletedInterface {
	
	/**
	 * Called when the update finished successfully
	 * @param gpuList The list of GraphicCard objects retrieved
	 */
	public void retrievalCompletedSuccessfully(List<GraphicCard> gpuList);
	
	/**
	 * Called when the update failed
	 * @param exc The exception that caused this problem
	 */
	public void retrievalFailed(Exception exc);
	

}
