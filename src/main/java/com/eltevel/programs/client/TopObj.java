package com.eltevel.programs.client;

import com.eltevel.programs.model.top.TopItem;

/**
 * TopServiceClient使用的top项
 */
public class TopObj extends TopItem {
}
