package com.dallevex.gpurank.interfaces;

import com.dallevex.gpurank.entities.GraphicCard;

import java.util.Date;
import java.util.List;

/**
 * Interface for classes that parse the GPU list JSON.
 * 
 */
public interface JSONParserInterface {
	
	/**
	 * Use this method to get the JSON List into a list of GraphicCard objects
	 * @return List<GraphicCard> - A list with all the the GPUs parsed from the JSon
	 */
	public List<GraphicCard> getGpuList();
	
	/**
	 * Use this method to get the 'last-updated' information from the JSON
	 * @return Date - The 'last-updated' date read from the JSON
	 */
	public Date getLastUpdateLocal();

}
