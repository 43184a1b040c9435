package com.weldemex.indialabexpo_pharmapro.pojo;

/**
 * Body of the image list call, which nothing calls yet; no field of it is read.
 */
public class ImageResponse {
}
